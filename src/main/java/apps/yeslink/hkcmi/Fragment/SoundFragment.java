package apps.yeslink.hkcmi.Fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import apps.yeslink.hkcmi.Adpater.SoundAdapter;
import apps.yeslink.hkcmi.R;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link SoundFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 *
 */
public class SoundFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private GridView grid_view_image_text;
    private int height=0;
    private int width=0;
    /**
     * gridViewString and gridViewImageId go to SoundAdapter as a pair, so entry i of one belongs
     * with entry i of the other. Both hold nine entries and must stay the same length.
     */
    String[] gridViewString = {
            "", "", "", "", "",
            "", "", "", "",
    } ;
    int[] gridViewImageId = {
            R.mipmap.hairdryer,R.mipmap.whisper,R.mipmap.ic_launcher,R.mipmap.washing_machine, R.mipmap.vacuum,
            R.mipmap.water,R.mipmap.rain,R.mipmap.music_box,R.mipmap.clock,
    } ;
    private int layout;

    MediaPlayer mp;
    public SoundFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SoundFragment.
     */
    public static SoundFragment newInstance(String param1, String param2) {
        SoundFragment fragment = new SoundFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return initView(inflater, container);
    }

    private View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_sound, container, false);
        grid_view_image_text= view.findViewById(R.id.grid_view_image_text);

        // Create a player up front so the first click always has an instance to stop, reset and
        // release.
        mp = MediaPlayer.create(getContext(), R.raw.airhorn);

        SoundAdapter adapterViewAndroid = new SoundAdapter(getContext(), gridViewString, gridViewImageId);
        grid_view_image_text.setAdapter(adapterViewAndroid);

        grid_view_image_text.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Cell 0 plays its own raw sound and every other cell plays the default one. Each
                // click discards the current player and creates a new one, so only one player is
                // held at a time.
                if (position == 0) {
                    if (mp.isPlaying()) {
                        mp.stop();

                    }
                    // After release the instance cannot be reused, which is why a new player is
                    // created right after.
                    mp.reset();
                    mp.release();
                    mp = MediaPlayer.create(getContext(), R.raw.sound_one);
                    mp.start();
                } else {
                    if (mp.isPlaying()) {
                        mp.stop();

                    }
                    mp.reset();
                    mp.release();
                    mp = MediaPlayer.create(getContext(), R.raw.airhorn);
                    mp.start();
                }
            }
        });
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching fails fast if the host does not implement the listener, so mListener is
        // non-null while attached.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so onButtonPressed does nothing from then on.
        mListener = null;
    }

    /**
     * The player goes with the view; a new view creates its own.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mp.release();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
