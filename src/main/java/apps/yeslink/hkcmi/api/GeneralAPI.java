/*
 * Uploads form fields and files to the endpoint made of AppManager.serverLink plus an API name,
 * and passes the server's reply to one registered callback. The caller builds a GeneralAPI with
 * post pairs and chooses the request shape with setConnection_type or with the media setters,
 * which force type 1. Extra values can be added with setSpecialModification. A GeneralAPICallBack
 * should be registered before the reply arrives, and then execute is called. execute turns the
 * stored paths into File lists, re-encoding pictures as downsampled JPEGs in the cache directory,
 * and hands them to the inherited HttpManager start methods. Replies come back through the two
 * listener methods, which pick a callback overload by API tag.
 */
package apps.yeslink.hkcmi.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import apps.yeslink.hkcmi.AppManager;
import apps.yeslink.hkcmi.Class.FileCaptionObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class GeneralAPI extends HttpManager implements HttpServiceListener.OnHttpResponseListener, HttpServiceListener.OnHttpByteResponseListener{
    Context context;

    /**
     * API_NAME serves three roles: it is the URL suffix, the log tag returned by getTAG, and the
     * apiTag passed to the start methods and compared in the response handlers.
     */
    String API_NAME = "";
    private GeneralAPICallBack generalAPICallBack = null;

    ArrayList<String> path_list = new ArrayList<>();
    ArrayList<File> FileArray = new ArrayList<>();
    ArrayList<File> AttachmentFileArray = new ArrayList<>();
    ArrayList<File> VoiceFileArray = new ArrayList<>();
    ArrayList<File> VideoFileArray = new ArrayList<>();
    ArrayList<File> VideoThumbnailFileArray = new ArrayList<>();
    ArrayList<File> IntroductionFileArray = new ArrayList<>();
    JSONArray ja = new JSONArray();
    /**
     * These three lists start as null, unlike the voice and video lists, and stay null unless
     * setImage or setAttachment fills them.
     */
    ArrayList<FileCaptionObject> camera_photo_list;
    ArrayList<FileCaptionObject> course_introduction_camera_list;
    ArrayList<FileCaptionObject> file_list;
    /**
     * Request shapes: 0 (the default) sends path_list pictures plus ja through
     * startConnectionImage; 99 sends the same through startConnectionZip; 1 sends the grouped
     * media lists; 3 sends only the three special params. Any other value makes execute send
     * nothing.
     */
    int connection_type = 0;
    /**
     * When non-null, this is handed back unchanged to the three-argument callback.
     */
    Object object;
    /**
     * The special params are used twice: they form the request body for type 3, and they are
     * echoed back in the recordWatchVideo.php callback.
     */
    String special_params1 = "", special_params2 = "";
    long special_params3 = 0;
    ArrayList<FileCaptionObject> voice_file_list = new ArrayList<>();
    ArrayList<FileCaptionObject> video_file_list = new ArrayList<>();
    ArrayList<FileCaptionObject> video_thumbnail_list = new ArrayList<>();

    public GeneralAPI(Context context, ArrayList<BasicNameValuePair> postArrayList, String API_NAME) {
        super(context, postArrayList);
        this.context = context;
        this.API_NAME = API_NAME;
    }

    public GeneralAPI(Context context, ArrayList<BasicNameValuePair> postArrayList, String API_NAME, Object object) {
        super(context, postArrayList);
        this.context = context;
        this.API_NAME = API_NAME;
        this.object = object;
    }

    /**
     * Constructor for picture uploads of type 0 or 99, where path_list gives the pictures and ja
     * is sent alongside them.
     */
    public GeneralAPI(Context context, ArrayList<BasicNameValuePair> postArrayList, String API_NAME, ArrayList<String> path_list, JSONArray ja) {
        super(context, postArrayList);
        this.context = context;
        this.API_NAME = API_NAME;
        this.path_list = path_list;
        this.ja = ja;
    }

    @Override
    protected String getTAG() {
        return API_NAME;
    }

    @Override
    public void execute() {
        // Registering this object as both listeners means every reply to this request comes back
        // through onHttpResponse or OnHttpByteResponse below.
        setOnHttpResponseListener(this);
        setOnHttpByteResponseListener(this);
        if (connection_type == 0) {
            for (String string:path_list) {
                FileArray.add(path2BitmapFile(string));
            }
            startConnectionImage(AppManager.serverLink + API_NAME, API_NAME, postArrayList, FileArray, ja, 0);
        } else if (connection_type == 99) {
            for (String string:path_list) {
                FileArray.add(path2BitmapFile(string));
            }
            startConnectionZip(AppManager.serverLink + API_NAME, API_NAME, postArrayList, FileArray, ja, 0);
        }else if(connection_type == 1){
            // Each group has its own try block. A list that is still null throws when iterated;
            // the empty catch absorbs this, so that group is sent as an empty array and the other
            // groups are unaffected.
            try{for (FileCaptionObject cimageObject:camera_photo_list) {
                // path2BitmapFile can return null, so FileArray and IntroductionFileArray may hold null
                // entries.
                FileArray.add(path2BitmapFile(cimageObject.getPath()));
            }}catch (Exception e){}
            try{for (FileCaptionObject cimageObject:file_list) {
                AttachmentFileArray.add(path2File(cimageObject.getPath()));
            }}catch (Exception e){}
            try{for (FileCaptionObject cimageObject:voice_file_list) {
                VoiceFileArray.add(path2File(cimageObject.getPath()));
            }}catch (Exception e){}
            try{for (FileCaptionObject video:video_file_list) {
                VideoFileArray.add(path2File(video.getPath()));
            }}catch (Exception e){}
            try{for (FileCaptionObject video_thumbnail:video_thumbnail_list) {
                VideoThumbnailFileArray.add(path2File(video_thumbnail.getPath()));
            }}catch (Exception e){}
            try{for (FileCaptionObject cimageObject:course_introduction_camera_list) {
                IntroductionFileArray.add(path2BitmapFile(cimageObject.getPath()));
            }}catch (Exception e){}

            // The argument order fixes which server field each list fills: pictures, attachments,
            // voice, video, video thumbnails, then introduction pictures.
            startConnectionImage(AppManager.serverLink + API_NAME, API_NAME, postArrayList, FileArray,AttachmentFileArray,VoiceFileArray,VideoFileArray,VideoThumbnailFileArray,IntroductionFileArray, 0);
        }else if(connection_type == 3){
            startConnectionImage(AppManager.serverLink + API_NAME, API_NAME, postArrayList, special_params1,special_params2,special_params3);
        }
    }

    /**
     * The media setters reset the type to 1, so this call has to come after them for its value to
     * take effect.
     */
    public void setConnection_type(int connection_type) {
        this.connection_type = connection_type;
    }


    public File path2File(String path) {
        return new File(path);
    }

    /**
     * Returns null when the path cannot be decoded or when the JPEG cannot be written.
     */
    public File path2BitmapFile(String path) {
        Bitmap bitmap = decodeSampledBitmapFromFile(path);
        return saveBitmapToTempFileAndFileName(bitmap);
    }

    ArrayList<String> FileName = new ArrayList<>();

    public File saveBitmapToTempFileAndFileName(Bitmap bitmap) {
        if (null == bitmap) {
            return null;
        }
        File file = null;
        try {
            // createTempFile adds its own unique part after the prefix, so repeated calls do not
            // overwrite each other.
            file = File.createTempFile("temp_" + FileName.size(), ".jpg", context.getCacheDir());
            FileOutputStream fout = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fout);
            fout.flush();
            fout.close();
            Log.e("", "saveBitmap" + file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("image", "output fail");
            return null;
        }
        return file;
    }

    public static Bitmap decodeSampledBitmapFromFile(String filePath) {
        int scale = 1;
        BitmapFactory.Options options = new BitmapFactory.Options();

        // inTempStorage supplies a 16 KB working buffer for the decoder. The first pass reads only
        // the picture's size.
        options.inJustDecodeBounds = true;
        options.inTempStorage = new byte[16 * 1024];
        BitmapFactory.decodeFile(filePath, options);

        // The scale doubles until both sides, divided by it, fall below 1920. For a 4000x3000
        // photo: 2000 is still >= 1920, so the scale becomes 4, giving 1000x750. A 1920x1080 photo
        // also halves, to 960x540, because the test is >=.
        while ((options.outWidth / scale >= 1920) || ((options.outHeight / scale >= 1920))) {
            scale *= 2;
        }

        // 设置图片的缩放参数
        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;

        // ARGB_8888 uses four bytes per pixel, so a 1000x750 result takes about 3 MB.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inDither = true;
        Bitmap eventBitMap = BitmapFactory.decodeFile(filePath, options);
        return eventBitMap;
    }

    /**
     * Decodes a downsampled copy of the photo and turns it upright according to its EXIF
     * orientation tag. If the tag cannot be read, the IOException is ignored and the bitmap is
     * returned unrotated.
     */
    public static Bitmap rotateCameraPhotoIfNeeded(String photoPath) {
        Bitmap eventBitMap = decodeSampledBitmapFromFile(photoPath);
        File photo = new File(photoPath);
        try {
            ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the 90, 180 and 270 EXIF tags are handled. Mirrored orientations and a missing
            // tag (read as ORIENTATION_NORMAL) leave the bitmap unrotated.
            switch (orientation) {
                // Two quarter turns clockwise make the 180-degree turn.
                case ExifInterface.ORIENTATION_ROTATE_180:
                    eventBitMap = rotateBitmap(eventBitMap, true);
                    eventBitMap = rotateBitmap(eventBitMap, true);
                    break;
                // Passing false gives a 270-degree clockwise turn, which equals a quarter turn
                // anticlockwise.
                case ExifInterface.ORIENTATION_ROTATE_270:
                    eventBitMap = rotateBitmap(eventBitMap, false);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    eventBitMap = rotateBitmap(eventBitMap, true);
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
        }
        Log.i("", "eventBitMap.getWidth()=" + eventBitMap.getWidth());
        Log.i("", "eventBitMap.getHeight()=" + eventBitMap.getHeight());
        return eventBitMap;

    }

    /**
     * On Android, a positive postRotate angle turns clockwise. A quarter turn swaps the output's
     * width and height, and passing true to createBitmap filters the result while it is rotated.
     */
    public static Bitmap rotateBitmap(Bitmap original, boolean clockwise) {
        final int ANTI_CLOCK_WISE = 270;
        final int CLOCK_WISE = 90;
        int rotation = clockwise ? CLOCK_WISE : ANTI_CLOCK_WISE;
        int w = original.getWidth();
        int h = original.getHeight();
        Matrix mtx = new Matrix();
        mtx.postRotate(rotation);
        return Bitmap.createBitmap(original, 0, 0, w, h, mtx, true);
    }

    @Override
    public void onHttpResponse(String result, String apiTag) {
        Log.i("", "onHttpResponse.getHelpMessage=" + apiTag + "|" + API_NAME);
        if (generalAPICallBack != null) {
            // Routing by tag: recordWatchVideo.php gets the special params, other tags get object
            // if one was given, and otherwise the plain two-argument form is used. With no
            // callback registered, the reply is dropped.
            if (apiTag.equals("recordWatchVideo.php")) {
                generalAPICallBack.onGeneralAPICallBack(result, apiTag, special_params1, special_params2, special_params3);
            } else {
                if (object != null) {
                    generalAPICallBack.onGeneralAPICallBack(result, apiTag, object);
                } else {
                    generalAPICallBack.onGeneralAPICallBack(result, apiTag);
                }
            }
        }
    }

    @Override
    public void OnHttpByteResponse(byte[] result, String apiTag) {
        Log.i("", "onHttpResponse.getHelpMessage=" + apiTag + "|" + API_NAME);
        if (generalAPICallBack != null) {
            // Only downloadBibleFile byte replies are forwarded; byte replies under any other tag
            // are ignored.
            if (apiTag.equals("downloadBibleFile")) {
                generalAPICallBack.onGeneralAPICallBack(result, apiTag);
            }
        }
    }


    public void setGeneralAPICallBack(GeneralAPICallBack generalAPICallBack) {
        this.generalAPICallBack = generalAPICallBack;
    }

    /**
     * Implementers must supply all four overloads, even though a given request triggers only the
     * one its tag and fields select.
     */
    public interface GeneralAPICallBack {
        public void onGeneralAPICallBack(String result, String apiTag);

        public void onGeneralAPICallBack(String result, String apiTag, String special_params1, String special_params2, long special_params3);

        public void onGeneralAPICallBack(String result, String apiTag, Object object);

        public void onGeneralAPICallBack(byte[] result, String apiTag);

    }

    /**
     * Replaces the picture paths used by types 0 and 99, but unlike the media setters it leaves
     * connection_type unchanged.
     */
    public void setProfilePic(ArrayList<String> path_list) {
        this.path_list = path_list;
    }

    public void setImage(ArrayList<FileCaptionObject> camera_photo_list, ArrayList<FileCaptionObject> course_introduction_camera_list) {
        this.camera_photo_list = camera_photo_list;
        this.course_introduction_camera_list = course_introduction_camera_list;
        connection_type = 1;
    }

    public void setAttachment(ArrayList<FileCaptionObject> file_list) {
        this.file_list = file_list;
        connection_type = 1;
    }

    public void setVoice(ArrayList<FileCaptionObject> voice_file_list) {
        this.voice_file_list = voice_file_list;
        connection_type = 1;
    }

    public void setVideo(ArrayList<FileCaptionObject> video_file_list) {
        this.video_file_list = video_file_list;

        // For each video, a PNG thumbnail is written to bibleLite on external storage, named from
        // the file name up to its first dot. For example, clip.v1.mp4 becomes clip_thumbnail.png.
        for (FileCaptionObject video:video_file_list) {
            String filename;
            File f = new File(video.getPath());
            int pos = f.getName().indexOf(".");
            filename = f.getName().substring(0,pos);

            String outFilePath = Environment.getExternalStorageDirectory() + "/bibleLite/"+filename+"_thumbnail.png";
            // MINI_KIND asks for a reduced-size frame. This returns null when no frame can be
            // extracted, which ends in the catch below.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(video.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
            // If no thumbnail can be made or written, the stream is still closed and that video
            // gets no entry in video_thumbnail_list.
            try (FileOutputStream out = new FileOutputStream(outFilePath)) {
                // PNG is lossless, so Bitmap.compress ignores the quality value of 70 here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 70, out);
                out.flush();
                video_thumbnail_list.add(new FileCaptionObject("",outFilePath,null,""));
            } catch (Exception e) {}
        }

        connection_type = 1;
    }

    /**
     * Stores the values without changing connection_type, so a type 3 request also needs
     * setConnection_type(3).
     */
    public void setSpecialModification(String s1, String s2, long s3) {
        this.special_params1 = s1;
        this.special_params2 = s2;
        this.special_params3 = s3;
    }
}
