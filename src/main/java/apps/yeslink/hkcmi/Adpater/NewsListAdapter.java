/*
 * Feeds a RecyclerView of news rows from the shared AppManager.newsArrayList, leaving out its
 * first article, so adapter row n shows article n+1. Each bind sets the title and loads the
 * article's first image through Glide, or the app icon when there is none. It also attaches a
 * click that opens NewsDetailActivity for that article. The list is read live on every bind and
 * every click rather than copied.
 */
package apps.yeslink.hkcmi.Adpater;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.yeslink.hkcmi.AppManager;
import apps.yeslink.hkcmi.Class.GlideApp;
import apps.yeslink.hkcmi.NewsDetailActivity;
import apps.yeslink.hkcmi.R;

/**
 * 新闻列表的适配器
 * 绑定文章列表,图片,以及根据文章id对应点击事件
 * **/
public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.MyViewHolder> {

    private int width;
    private int height;
    private Context context;

    /**
     * width and height are the wanted image size for each row. Only height is applied, and only
     * when both are positive; otherwise the layout's own image size stays.
     */
    public NewsListAdapter(Context context,int width,int height){
        this.context = context;
        this.width = width;
        this.height = height;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_items, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        //文章标题
        holder.news_text.setText(AppManager.newsArrayList.get(position+1).getTitle());


        //文章图片
        if(width>0&&height>0){
            holder.news_image.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height));
        }

        // The URL is AppManager.imageLink followed by the first image's path. If that load fails,
        // the app icon is shown instead.
        if(AppManager.newsArrayList.get(holder.getAdapterPosition()+1).getNewsImagesArrayList().size()>0){
            //如果已经有图片就请求glide 默认第一张
            GlideApp.with(context.getApplicationContext())
                    .load(AppManager.imageLink+AppManager.newsArrayList.get(holder.getAdapterPosition()+1).getNewsImagesArrayList().get(0).getPath())
                    .centerCrop()
                    .skipMemoryCache(true)//跳过内存缓存
                    .thumbnail(0.1f)//缩略图显示
                    .error(R.mipmap.app_icon)
                    .into(holder.news_image);
        }else{
            //没有图片添加默认icon
            GlideApp.with(context.getApplicationContext())
                    .load(R.mipmap.app_icon)
                    .fitCenter()
                    .skipMemoryCache(true)//跳过内存缓存
                    .thumbnail(0.1f)//缩略图显示
                    .into(holder.news_image);
        }

        holder.news_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the row is tapped, not when it was bound, so a row
                // that has moved still opens the article it now shows. The hash id and title go to
                // the detail screen as extras.
                Intent intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra("article_hash_id",AppManager.newsArrayList.get(holder.getAdapterPosition()+1).getNews_id_hash());
                intent.putExtra("title",AppManager.newsArrayList.get(holder.getAdapterPosition()+1).getTitle());
                context.startActivity(intent);
            }
        });
    }

    /**
     * 列表第一项不在此显示，位置均偏移一位
     * */
    @Override
    public int getItemCount() {
        // Example: with 5 articles the list has 4 rows, with row 0 showing index 1 and row 3
        // showing index 4. A list with one article gives 0 rows.
        return (AppManager.newsArrayList.size()-1);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView news_text;
        ImageView news_image;
        RelativeLayout news_layout;
        public MyViewHolder(View itemView) {
            super(itemView);
            news_text = itemView.findViewById(R.id.news_text);
            news_image = itemView.findViewById(R.id.news_image);
            news_layout = itemView.findViewById(R.id.news_layout);
        }
    }
}
