/*
 * Binds search results to sce_scenic_list_item rows, showing at most 10 of them. Logo bitmaps are
 * cached per row position in the iconLists map the caller passes in. The constructor empties that
 * map, and each getView first hands it with the list to CommonUtil.releaseBitmap. A missing cached
 * bitmap is looked for as an asset named after the image file, then as a saved ".icon" file, then
 * downloaded through AsyncImageLoader, whose callback stores the result in the map and redraws the
 * tagged view.
 */
package com.cyvetor.ego.adapter.scenic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvetor.ego.adapter.AsyncImageLoader;
import com.cyvetor.ego.common.CommonUtil;
import com.cyvetor.ego.model.GlobalStatic;
import com.cyvetor.ego.model.SearchScenicData;
import com.cyvetor.ego.view.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class SearchScenicListAdapter extends BaseAdapter {
    private Context context;

    private List<SearchScenicData> datas;
    /**
     * Maps a position to its logo bitmap; filled by getView and by download callbacks.
     */
    private HashMap<Integer, Bitmap> iconLists;
    private AsyncImageLoader imageLoader = null;
    private LayoutInflater layoutInflater;
    private ListView listView;
    /**
     * Number of rows reported to the ListView. The constructor sets it to the result count when
     * that is 10 or fewer, so 4 results give 4 rows and 25 give 10. Being public, it can be
     * changed from outside, but it must not exceed datas.size(), or getView would read past the
     * list.
     */
    public int count = 10;

    public SearchScenicListAdapter(Context context,
                                   List<SearchScenicData> datas, ListView listView,
                                   HashMap<Integer, Bitmap> iconLists) {
        // Bitmaps in the given map go to CommonUtil.clearAllBitmap, and the map is emptied before
        // it is kept, so a map shared with an earlier adapter starts empty here. datas must be
        // non-null, since its size is read.
        if (iconLists != null) {
            CommonUtil.clearAllBitmap(iconLists);
            iconLists.clear();
        }
        this.context = context;
        this.datas = datas;
        this.listView = listView;
        this.iconLists = iconLists;
        imageLoader = new AsyncImageLoader();
        layoutInflater = LayoutInflater.from(context);

        if (datas.size() <= 10) {
            count = datas.size();
        }
    }


    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.sce_scenic_list_item, null);
            viewHolder.iconView = (ImageView) convertView
                    .findViewById(R.id.logoimage);

            viewHolder.broadcastView = (ImageView) convertView
                    .findViewById(R.id.horn_01);
            viewHolder.priceLayout = (LinearLayout) convertView
                    .findViewById(R.id.linearPrice);
            viewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.scenic_name);

            viewHolder.priceView = (TextView) convertView
                    .findViewById(R.id.marketPrice);
            viewHolder.e_priceView = (TextView) convertView
                    .findViewById(R.id.ePrice);
            viewHolder.addressView = (TextView) convertView
                    .findViewById(R.id.address);
            viewHolder.orderCount = (TextView) convertView
                    .findViewById(R.id.orderCount);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 释放bitmap
        CommonUtil.releaseBitmap(iconLists, listView);

        // A null item leaves the row unbound and returns it as is.
        SearchScenicData data = datas.get(position);
        if (data != null) {
            // The item's mp3 type must be non-null, as equals is called on it; "1" shows the horn
            // icon.
            String mp3_type = data.getMp3_type();
            // hornImage
            if (mp3_type.equals("1")) {
                viewHolder.broadcastView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.broadcastView.setVisibility(View.GONE);
            }

            String name = data.getScenery_name();
            // Name and address are set only when non-null; otherwise a recycled row keeps its
            // earlier text.
            if (name != null) {
                viewHolder.nameView.setText(name);
            }
            data.getTicket_scenery_id();

            // The price line shows only when both prices are non-empty, and the order count within
            // it is hidden when it is "" or "0"; the inner null and empty checks below repeat this
            // guard.
            if ((data.getScenery_price() != null)
                    && (!"".equals(data.getScenery_price()))
                    && (data.getScenery_e_price() != null)
                    && (!"".equals(data.getScenery_e_price()))) {
                viewHolder.priceLayout.setVisibility(View.VISIBLE);

                String marketPrice = data.getScenery_price();
                if (null != marketPrice) {
                    if (!marketPrice.equals("")) {
                        viewHolder.priceView.setText("市场价 ："
                                + marketPrice + "元");
                    }
                }
                String e_price = data.getScenery_e_price();
                if (null != e_price) {
                    if (!e_price.equals("")) {
                        viewHolder.e_priceView.setText("  e派价 ："
                                + e_price + "元");
                    }
                }
                viewHolder.orderCount.setText("已订"
                        + data.getOrder_count() + "张");
                if (!"".equals(data.getOrder_count())
                        && !"0".equals(data.getOrder_count())) {
                    viewHolder.orderCount.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.orderCount.setVisibility(View.GONE);
                }
            } else {
                viewHolder.priceLayout.setVisibility(View.GONE);
                viewHolder.orderCount.setVisibility(View.GONE);
            }

            String streetAddess = data.getScenery_address();
            if (null != streetAddess) {
                viewHolder.addressView.setText(streetAddess);
            }
            // The image file name is the text after the last '/' of the path; with ".icon" added,
            // it names both the asset and the saved file.
            String ScenicImgPath = data.getScenery_img_path();
            String pathImgName = null;
            if (ScenicImgPath != null) {
                pathImgName = ScenicImgPath.substring(ScenicImgPath
                        .lastIndexOf("/") + 1);
            }

            ImageView imageView = viewHolder.iconView;
            if (null != imageView) {
                // The path tag lets the download callback find this view again.
                imageView.setTag(ScenicImgPath);
            }

            // The cache is keyed by position, not by path, so a bitmap found here is shown without
            // checking which image it came from.
            Bitmap bitmap = iconLists.get(position);
            if (null == bitmap) { // 不在缓存列表里
                // 图片路径有效时，先尝试读取预置的图标
                if (ScenicImgPath != null && ScenicImgPath.length() > 20) {
                    // A missing asset throws IOException, which is printed and leaves bitmap null,
                    // so the saved file is tried next.
                    try {
                        bitmap = BitmapFactory.decodeStream(context.getAssets().open( pathImgName + ".icon"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (null != bitmap) {
                        imageView.setImageBitmap(bitmap);
                    } else {

                        File f = new File(GlobalStatic.baseSaveUrl + "/"
                                + pathImgName + ".icon");
                        if (f.exists()) { // 本地文件存在
                            // An unreadable file falls back to the default picture.
                            bitmap = BitmapFactory.decodeFile(GlobalStatic.baseSaveUrl+ "/" + pathImgName + ".icon");
                            if (null == bitmap) {
                                bitmap = CommonUtil.drawableToBitmap(context
                                        .getResources().getDrawable(
                                                R.drawable.img_default_photo));
                            }
                            // 显示
                            imageView.setImageBitmap(bitmap);
                        } else { // 本地文件不存在
                            // 下载并赋值
                            Drawable cachedImage = imageLoader.loadDrawable(
                                    ScenicImgPath, new AsyncImageLoader.ImageCallback() {
                                        @Override
                                        public void imageLoaded(
                                                Drawable imageDrawable,
                                                String imageUrl) {
                                            // Runs when a download completes. The bitmap
                                            // overwrites whatever is stored for this position,
                                            // such as the default cached after this call, and the
                                            // list refreshes only when a view still carries this
                                            // URL as its tag.
                                            ImageView imageViewByTag = (ImageView) listView
                                                    .findViewWithTag(imageUrl);
                                            if (imageDrawable != null) {
                                                Bitmap bitmap = CommonUtil
                                                        .drawableToBitmap(imageDrawable);
                                                iconLists.put(position, bitmap);
                                                if (imageViewByTag != null) {
                                                    imageViewByTag
                                                            .setImageBitmap(bitmap);
                                                    notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    });

                            // Either the default or the loader's held drawable is shown, and the
                            // bitmap is then cached for this position.
                            if (cachedImage == null) {
                                // 设置默认图片
                                bitmap = CommonUtil.drawableToBitmap(context
                                        .getResources().getDrawable(
                                                R.drawable.img_default_photo));
                                // 更新UI
                                imageView.setImageBitmap(bitmap);
                            } else {
                                bitmap = CommonUtil
                                        .drawableToBitmap(cachedImage);
                                // 显示
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    }

                } else { // 图片路径无效
                    // 设置默认图片
                    bitmap = CommonUtil.drawableToBitmap(context.getResources()
                            .getDrawable(R.drawable.img_default_photo));
                    // 更新UI
                    imageView.setImageBitmap(bitmap);
                }
                // 加入缓存
                iconLists.put(position, bitmap);
            } else {
                // A cached bitmap is reused without any file or network work.
                imageView.setImageBitmap(bitmap);
            }
        }
        return convertView;
    }

    /**
     * Holds a row's views; it is stored as the row's tag and fetched again when the row is
     * recycled.
     */
    class ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView addressView;
        private ImageView broadcastView;
        private LinearLayout priceLayout;

        private TextView priceView;
        private TextView e_priceView;
        TextView orderCount;

    }

    /**
     * Position 0 gives (0+1)%2 = 1 and the plain background, position 1 gives 0 and the selected
     * one, so backgrounds alternate starting with the plain one.
     */
    private int getImageId(int pos) {
        int id = 0;

        pos = pos + 1;
        int tmp = pos % 2;

        switch (tmp) {
            case 2:
                id = R.drawable.order_item_backgroud_select;
                break;
            case 0:
                id = R.drawable.order_item_backgroud_select;
                break;
            case 1:
                id = R.drawable.order_item_backgroud;
                break;
            default:
                id = R.drawable.order_item_backgroud;
                break;

        }
        return id;

    }
}
