/*
 * Builds grid cells for a list of items: each cell shows the item's picture, a badge for types 1
 * and 2, and the item's name. Cell and picture sizes are worked out from the parent size, the
 * column count, and the bounds of two drawables, the background and the default icon. A picture
 * already saved locally under mPrefix is shown at once. Otherwise the default icon is drawn at the
 * same size, and startGetImageTask from BaseImageAdapter is started for that item.
 */
package com.selrito.androidtv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.data.BasicItem;
import com.selrito.androidtv.utility.ImageUtility;
import com.syvivel.leisureTime.R;

import java.util.ArrayList;

public class ProgramListAdapter extends BaseImageAdapter {

    private static final String TAG = "ATV_ProgramListAdapter";

    private int mKind = 2;

    private int mParentHeight = 0;

    private int mParentWidth = 0;

    private int mMaxColumns = 1;

    private int mMaxRows = 1;

    private int viewindex = 0;


    /**
     * Takes width before height and leaves mKind at 2.
     */
    public ProgramListAdapter(Context context, ArrayList<BasicItem> item,
            String prefix, int width, int height, int column, int row) {
        super(context, item, prefix);
        this.mParentWidth = width;
        this.mParentHeight = height;
        this.mMaxColumns = column;
        this.mMaxRows = row;
    }

    /**
     * The argument order differs from the other constructor: height, kind, then width.
     */
    public ProgramListAdapter(Context context, ArrayList<BasicItem> item,
            String prefix, int height, int kind, int width, int column, int row) {
        super(context, item, prefix);
        this.mKind = kind;
        this.mParentWidth = width;
        this.mParentHeight = height;
        this.mMaxColumns = column;
        this.mMaxRows = row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder holder;
        // Views are inflated only when none is recycled, and the ViewHolder in the tag saves
        // repeating the lookups.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.prg_list_item_normal_layout, parent, false);
            holder = new ViewHolder();
            holder.normalImageView = (ImageView) view.findViewById(R.id.cat_item_normal_imageview);
            holder.normalType = (ImageView) view.findViewById(R.id.cat_item_normal_type_imageview);
            holder.defaultName = (TextView) view.findViewById(R.id.cat_item_normal_textView);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Type 1 gets the member badge and type 2 the free badge. Any other type hides it, which
        // also clears a badge left on a recycled view.
        int temptpye = mItemList.get(position).getType();
        if (temptpye == 1) {
            holder.normalType.setVisibility(View.VISIBLE);
            holder.normalType.setImageResource(R.drawable.prg_member);
        } else if (temptpye == 2) {
            holder.normalType.setVisibility(View.VISIBLE);
            holder.normalType.setImageResource(R.drawable.prg_free);
        } else {
            holder.normalType.setVisibility(View.GONE);
        }

        String local = ImageUtility.remoteUrlToLocalFileName(mItemList.get(position).getImageUrl(), mPrefix);
        Bitmap bitmap = ImageUtility.decodeBitmapFromLocal(mContext, local);
        // Only the bounds of the default icon are decoded, then rescaled by densityDpi /
        // inDensity. Example: 100 px at inDensity 160 on a 320 dpi screen gives 200.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(mContext
                .getResources(), R.drawable.prg_default_icon,
                opts);
        opts.outWidth = opts.outWidth
                * mContext.getResources().getDisplayMetrics().densityDpi
                / opts.inDensity;
        opts.outHeight = opts.outHeight
                * mContext.getResources().getDisplayMetrics().densityDpi
                / opts.inDensity;
        BitmapFactory.Options optsBg = new BitmapFactory.Options();
        optsBg.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(mContext
                .getResources(), R.drawable.prg_list_bg_normal,
                optsBg);
        optsBg.outWidth = optsBg.outWidth
                * mContext.getResources().getDisplayMetrics().densityDpi
                / optsBg.inDensity;
        optsBg.outHeight = optsBg.outHeight
                * mContext.getResources().getDisplayMetrics().densityDpi
                / optsBg.inDensity;

        // Each cell takes an equal share of the parent width and keeps the background's aspect.
        // Example: width 1200 with 4 columns gives 300; a 200x150 background gives height 225; a
        // 160 px icon becomes 160 * 300 / 200 = 240 wide, with its height following the icon's own
        // aspect.
        int bgRealWidth = mParentWidth / mMaxColumns;
        int bgRealHeight = optsBg.outHeight * bgRealWidth / optsBg.outWidth;

        int imagewidth = opts.outWidth * bgRealWidth / optsBg.outWidth;
        int imageheight = opts.outHeight * imagewidth / opts.outWidth;

        // Unless the prefix is "prg_detail_", if two rows would overflow the parent, the row
        // height is capped at half the parent and the widths are redone. Example: parent height
        // 400 against 225 * 2 = 450 gives height 200 and width 200 * 200 / 150 = 266.
        if (bgRealHeight * 2 > mParentHeight
                && !mPrefix.equals("prg_detail_")) {
            bgRealHeight = mParentHeight / 2;
            bgRealWidth = optsBg.outWidth * bgRealHeight / optsBg.outHeight;
            imagewidth = opts.outWidth * bgRealWidth / optsBg.outWidth;
            imageheight = opts.outHeight * imagewidth / opts.outWidth;
        }

        // A stored picture is scaled to the icon's computed size, so loaded cells and default
        // cells match.
        if (bitmap != null) {
            Bitmap bitmap2 = Bitmap
                    .createScaledBitmap(bitmap, imagewidth,
                            imageheight, false);
            holder.normalImageView.setImageBitmap(bitmap2);

        } else {
            BitmapDrawable logoDrawable = (BitmapDrawable) mContext
                    .getResources().getDrawable(
                            R.drawable.prg_default_icon);
            Bitmap logoBitmap = logoDrawable.getBitmap();

            Bitmap bitmap1 = Bitmap
                    .createScaledBitmap(logoBitmap, imagewidth,
                            imageheight, false);
            holder.normalImageView.setImageBitmap(bitmap1);

            // The fetch starts only when no local file could be decoded, with the default icon
            // given for the item.
            startGetImageTask(mItemList.get(position),
                    R.drawable.prg_default_icon);
        }
        holder.defaultName.setText(mItemList.get(position).getName());

    viewindex++;
    return view;
    }


/**
 * Holds one cell's views so that recycled cells skip findViewById.
 */
class ViewHolder {
    ImageView normalImageView;
    ImageView normalType;
    TextView defaultName;
}
}
