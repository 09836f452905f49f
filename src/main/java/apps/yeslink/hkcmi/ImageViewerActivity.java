/*
 * Pages through one product's images in a ViewPager, starting at the image the user tapped. The
 * product arrives as JSON in the "product_string" extra and is parsed into a Product with Gson.
 * The getImage() value of each product image is collected, in order, into imagePathList for
 * ImageAdapter. "click_position" picks the first page shown.
 */
package apps.yeslink.hkcmi;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import apps.yeslink.hkcmi.Adpater.ImageAdapter;
import apps.yeslink.hkcmi.Class.Product;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ImageViewerActivity extends BaseActivity{

    Context context;

    private Product product;

    private int product_position, click_position;

    private String product_string;

    private ArrayList<String> imagePathList= new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageviewer);

        product_position = getIntent().getExtras().getInt("product_position", 0);
        click_position = getIntent().getExtras().getInt("click_position", 0);
        product_string = getIntent().getExtras().getString("product_string", "");


        // Fresco is initialized here, before the adapter below is created.
        Fresco.initialize(this);

        Gson gson = new Gson();
        // The TypeToken gives Gson the Product type to build from the JSON string.
        Type type = new TypeToken<Product>() {}.getType();
        product = gson.fromJson(product_string, type);

        for (int i = 0; i < product.getProductImagesArrayList().size(); i++) {
            imagePathList.add(product.getProductImagesArrayList().get(i).getImage());

        }


        /**
         * viewpager
         */
        ViewPager viewpager = findViewById(R.id.view_pager);
        viewpager.setAdapter(new ImageAdapter(this,
                imagePathList));
        // Indexes into imagePathList; for example, click_position 2 opens the third image.
        viewpager.setCurrentItem(click_position);
    }
}
