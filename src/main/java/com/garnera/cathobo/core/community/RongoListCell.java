/*
 * Builds one list row: a title, an image area three quarters as tall as it is wide, and a bar with
 * like and reply counters. The two-argument constructor creates four image arrangements for one to
 * four images and files them in imgBoxes by box count and then by sn. setItem fills the title and
 * counters, puts the arrangement matching the item's si size and sn into the image area, and loads
 * the images si points to through FinalBitmap. The arrangements belong to the cell and are reused
 * on every setItem call.
 */
package com.garnera.cathobo.core.community;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnera.cathobo.util.BaseBitmapManager;
import com.garnera.cathobo.util.BaseDisplayManager;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class RongoListCell extends LinearLayout {

    private TextView titleView;

    private FrameLayout imgLayout;

    /**
     * Outer key is the number of boxes in an arrangement, from 1 to 4; inner key is sn; each value
     * is the ViewGroup whose children, in add order, are the boxes.
     */
    private SparseArray<SparseArray<ViewGroup>> imgBoxes;

    private ImageView likeImg;

    private TextView likeCount;

    private ImageView replyImg;

    private TextView replyCount;

    private FinalBitmap fb;

    //constructor
    public RongoListCell(Context context) {
        // Creates no children and leaves every field null, so only the two-argument constructor
        // prepares a cell for setItem.
        super(context);
    }

    public RongoListCell(final Context context,final FinalBitmap fb) {
        super(context);

        this.fb = fb;

        //get display width
        int disWidth = BaseDisplayManager.getInstance().getDisplayWidth(context);
        // A 20 px margin on each side: the content width is the display width minus 40, and the
        // image area height is 3/4 of that, e.g. 720 gives 680 wide and 510 high.
        int margin = 20;
        int disWidthNew = disWidth - margin * 2;
        int disHeightNew = disWidthNew * 3 / 4;

        //gap
        int gap1 = 4,gap2 = gap1,gap3 = gap1, gap4 = gap1;

        setOrientation(VERTICAL);

        //title text view
        titleView = new TextView(context);
        titleView.setBackgroundColor(Color.TRANSPARENT);

        LayoutParams titleViewLP = new LayoutParams(disWidthNew, LayoutParams.WRAP_CONTENT);
        int titleViewMarginLeft = margin, titleViewMarginTop = 0;
        int titleViewMarginRight = margin, titleViewMarginBottom = 10;
        titleViewLP.setMargins(titleViewMarginLeft, titleViewMarginTop, titleViewMarginRight, titleViewMarginBottom);
        titleView.setLayoutParams(titleViewLP);

        //image container
        imgLayout = new FrameLayout(context);
        LayoutParams imgLayoutLP = new LayoutParams(disWidthNew, disHeightNew);
        int imgLayoutMarginLeft = margin, imgLayoutMarginTop = 0;
        int imgLayoutMarginRight = margin, imgLayoutMarginBottom = 0;
        imgLayoutLP.setMargins(imgLayoutMarginLeft, imgLayoutMarginTop, imgLayoutMarginRight, imgLayoutMarginBottom);
        imgLayout.setLayoutParams(imgLayoutLP);

        //style 1 N 1 Layout Params
        RelativeLayout.LayoutParams lp_i1n1l1 = new RelativeLayout.LayoutParams(
                disWidthNew, disHeightNew);

        //style 2 N 1 Layout Params
        RelativeLayout.LayoutParams lp_i2n1l1 = new RelativeLayout.LayoutParams(
                disWidthNew / 2, disHeightNew);
        // In style 2 the left box takes half the width and the right box, aligned to the right
        // edge, is 4 px narrower, leaving a 4 px gap: with 680 wide, 340 and 336.
        RelativeLayout.LayoutParams lp_i2n1s1 = new RelativeLayout.LayoutParams(
                disWidthNew / 2 - gap1, disHeightNew);

        //style 3 N 1 Layout Params
        RelativeLayout.LayoutParams lp_i3n1l1 = new RelativeLayout.LayoutParams(
                disWidthNew * 3 / 5, disHeightNew);

        // Style 3 puts a 3/5-width box on the left and two stacked boxes on the right: with 680 by
        // 510, the large box is 408 by 510 and each small one 268 by 253, leaving 4 px gaps both
        // across and between the small boxes.
        RelativeLayout.LayoutParams lp_i3n1s1 = new RelativeLayout.LayoutParams(
                disWidthNew * 2 / 5 - gap2, disHeightNew / 2 - 2);

        RelativeLayout.LayoutParams lp_i3n1s2 = new RelativeLayout.LayoutParams(
                disWidthNew * 2 / 5 - gap3, disHeightNew / 2 - 2);

        //style 4 N 1 Layout Params
        RelativeLayout.LayoutParams lp_i4n1l1 = new RelativeLayout.LayoutParams(
                disWidthNew, disHeightNew * 2 / 3 - gap4);


        // Style 4 puts a full-width box on top, two thirds of the height minus 4, over three boxes
        // a third of the height: with 680 by 510, top 680 by 336 and bottom 224, 222 and 224 by
        // 170, which leaves 5 px gaps between the bottom boxes.
        RelativeLayout.LayoutParams lp_i4n1s1 = new RelativeLayout.LayoutParams(
                disWidthNew / 3 - 2, disHeightNew / 3);

        RelativeLayout.LayoutParams lp_i4n1s2 = new RelativeLayout.LayoutParams(
                disWidthNew / 3 - gap4, disHeightNew / 3);

        RelativeLayout.LayoutParams lp_i4n1s3 = new RelativeLayout.LayoutParams(
                disWidthNew / 3 - 2, disHeightNew / 3);

        //alignment of the small boxes
        lp_i2n1s1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Large boxes get no rule and so sit at the top-left corner of their RelativeLayout; these
        // rules push the small boxes to the right or bottom edge so they do not overlap the large
        // one.
        lp_i3n1s1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp_i3n1s1.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        lp_i3n1s2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp_i3n1s2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        lp_i4n1s1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp_i4n1s1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        lp_i4n1s2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp_i4n1s2.addRule(RelativeLayout.CENTER_HORIZONTAL);

        lp_i4n1s3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp_i4n1s3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        //create style 1N1 layout
        LinearLayout i1n1Layout = new LinearLayout(context);
        ImageView i1n1l1View = new ImageView(context);
        // The gray background stays visible in any box that FinalBitmap has not loaded an image
        // into.
        i1n1l1View.setBackgroundColor(Color.GRAY);
        i1n1l1View.setLayoutParams(lp_i1n1l1);
        i1n1l1View.setScaleType(ScaleType.CENTER_CROP);

        i1n1Layout.addView(i1n1l1View);

        //create style 2N1 layout
        RelativeLayout i2n1Layout = new RelativeLayout(context);
        ImageView i2n1l1View = new ImageView(context);
        i2n1l1View.setBackgroundColor(Color.GRAY);
        i2n1l1View.setLayoutParams(lp_i2n1l1);
        i2n1l1View.setScaleType(ScaleType.CENTER_CROP);

        ImageView i2n1s1View = new ImageView(context);
        i2n1s1View.setBackgroundColor(Color.GRAY);
        i2n1s1View.setLayoutParams(lp_i2n1s1);
        i2n1s1View.setScaleType(ScaleType.CENTER_CROP);

        // Add order fixes child indexes, and setItem fills child j with the image named by si[j]:
        // here 0 is the left box and 1 the right.
        i2n1Layout.addView(i2n1l1View);
        i2n1Layout.addView(i2n1s1View);

        //create style 3N1 layout
        RelativeLayout i3n1Layout = new RelativeLayout(context);
        ImageView i3n1l1View = new ImageView(context);
        i3n1l1View.setBackgroundColor(Color.GRAY);
        i3n1l1View.setLayoutParams(lp_i3n1l1);
        i3n1l1View.setScaleType(ScaleType.CENTER_CROP);

        ImageView i3n1s1View = new ImageView(context);
        i3n1s1View.setBackgroundColor(Color.GRAY);
        i3n1s1View.setLayoutParams(lp_i3n1s1);
        i3n1s1View.setScaleType(ScaleType.CENTER_CROP);

        ImageView i3n1s2View = new ImageView(context);
        i3n1s2View.setBackgroundColor(Color.GRAY);
        i3n1s2View.setLayoutParams(lp_i3n1s2);
        i3n1s2View.setScaleType(ScaleType.CENTER_CROP);

        // Child 0 is the large left box, 1 the top-right and 2 the bottom-right.
        i3n1Layout.addView(i3n1l1View);
        i3n1Layout.addView(i3n1s1View);
        i3n1Layout.addView(i3n1s2View);

        //create style 4N1 layout
        RelativeLayout i4n1Layout = new RelativeLayout(context);
        ImageView i4n1l1View = new ImageView(context);
        i4n1l1View.setBackgroundColor(Color.GRAY);
        i4n1l1View.setLayoutParams(lp_i4n1l1);
        i4n1l1View.setScaleType(ScaleType.CENTER_CROP);

        ImageView i4n1s1View = new ImageView(context);
        i4n1s1View.setBackgroundColor(Color.GRAY);
        i4n1s1View.setLayoutParams(lp_i4n1s1);
        i4n1s1View.setScaleType(ScaleType.CENTER_CROP);

        ImageView i4n1s2View = new ImageView(context);
        i4n1s2View.setBackgroundColor(Color.GRAY);
        i4n1s2View.setLayoutParams(lp_i4n1s2);
        i4n1s2View.setScaleType(ScaleType.CENTER_CROP);

        ImageView i4n1s3View = new ImageView(context);
        i4n1s3View.setBackgroundColor(Color.GRAY);
        i4n1s3View.setLayoutParams(lp_i4n1s3);
        i4n1s3View.setScaleType(ScaleType.CENTER_CROP);

        // Child 0 is the top box, then 1 to 3 are bottom-left, bottom-center and bottom-right.
        i4n1Layout.addView(i4n1l1View);
        i4n1Layout.addView(i4n1s1View);
        i4n1Layout.addView(i4n1s2View);
        i4n1Layout.addView(i4n1s3View);

        //format : n ( n is the value of imgbox_in key )
        SparseArray<ViewGroup> imgbox_i1 = new SparseArray<ViewGroup>();
        SparseArray<ViewGroup> imgbox_i2 = new SparseArray<ViewGroup>();
        SparseArray<ViewGroup> imgbox_i3 = new SparseArray<ViewGroup>();
        SparseArray<ViewGroup> imgbox_i4 = new SparseArray<ViewGroup>();

        //format : [ in : n1, n2, n3 ... ]
        imgbox_i1.put(0, i1n1Layout); imgbox_i1.put(1, i1n1Layout);
        // For every count, sn 0 and sn 1 map to the same arrangement; any other sn has no entry,
        // and setItem then shows no images.
        imgbox_i2.put(0, i2n1Layout); imgbox_i2.put(1, i2n1Layout);
        imgbox_i3.put(0, i3n1Layout); imgbox_i3.put(1, i3n1Layout);
        imgbox_i4.put(0, i4n1Layout); imgbox_i4.put(1, i4n1Layout);

        //format : i1([n1 v], [n2 v], [n3 v]), i2([n1 v], [n2 v]) ...
        imgBoxes = new SparseArray<SparseArray<ViewGroup>>();
        // Outer keys equal each arrangement's box count, which setItem matches against the size of
        // si.
        imgBoxes.put(1, imgbox_i1); imgBoxes.put(2, imgbox_i2);
        imgBoxes.put(3, imgbox_i3); imgBoxes.put(4, imgbox_i4);

        //like image
        likeImg  = new ImageView(context);
        LinearLayout.LayoutParams likeImgLP = new LinearLayout.LayoutParams(BaseBitmapManager.getInstance().dpToPx(context, 35), BaseBitmapManager.getInstance().dpToPx(context, 35));
        likeImgLP.setMargins(0,0,0,0);
        likeImg.setLayoutParams(likeImgLP);

        //like count
        likeCount = new TextView(context);
        LinearLayout.LayoutParams likeCountLP = new LinearLayout.LayoutParams(BaseBitmapManager.getInstance().dpToPx(context, 35), BaseBitmapManager.getInstance().dpToPx(context, 30));
        likeCountLP.gravity = Gravity.BOTTOM;
        likeCount.setLayoutParams(likeCountLP);
        likeCount.setPadding(0,0,0,10);
        likeCount.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        likeCount.setBackgroundColor(Color.TRANSPARENT);
        likeCount.setTextColor(Color.WHITE);

        //reply image
        replyImg  = new ImageView(context);
        LinearLayout.LayoutParams replyImgLP = new LinearLayout.LayoutParams(BaseBitmapManager.getInstance().dpToPx(context, 35), BaseBitmapManager.getInstance().dpToPx(context, 35));
        replyImgLP.setMargins(0,0,0,0);
        replyImg.setLayoutParams(replyImgLP);

        //reply count
        replyCount = new TextView(context);
        LinearLayout.LayoutParams replyCountLP = new LinearLayout.LayoutParams(BaseBitmapManager.getInstance().dpToPx(context, 35), BaseBitmapManager.getInstance().dpToPx(context, 30));
        replyCountLP.gravity = Gravity.BOTTOM;
        replyCount.setLayoutParams(replyCountLP);
        replyCount.setPadding(0,0,0,10);
        replyCount.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        replyCount.setBackgroundColor(Color.TRANSPARENT);
        replyCount.setTextColor(Color.WHITE);

        //info bar
        LinearLayout infoBar = new LinearLayout(context);
        LinearLayout.LayoutParams infoBarLP = new LinearLayout.LayoutParams(disWidthNew, LayoutParams.WRAP_CONTENT);
        int infoBarMarginLeft = margin, infoBarMarginTop = 0;
        int infoBarMarginRight = margin, infoBarMarginBottom = 10;
        infoBarLP.setMargins(infoBarMarginLeft, infoBarMarginTop, infoBarMarginRight, infoBarMarginBottom);
        infoBar.setLayoutParams(infoBarLP);
        infoBar.setBackgroundColor(Color.TRANSPARENT);
        // Bottom and right gravity packs the four children against the bar's right end, in the
        // order like icon, like count, reply icon, reply count.
        infoBar.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

        //add childview to infobar
        infoBar.addView(likeImg);
        infoBar.addView(likeCount);
        infoBar.addView(replyImg);
        infoBar.addView(replyCount);

        //add title, image container and info bar to main view
        addView(titleView);
        addView(imgLayout);
        addView(infoBar);
    }

    /**
     * Needs a cell from the two-argument constructor and an item whose response, likes, replies,
     * si and images are not null. The image area is emptied before an arrangement is added because
     * an arrangement view can have only one parent, so re-adding it unremoved would throw;
     * emptying also keeps two arrangements from stacking when the image count changes between
     * items.
     */
    public void setItem(RongoItem rgItem) {

        //set title,likes,replies
        titleView.setText(rgItem.getTitle());
        // Concatenation makes a String; passing the int itself to setText would be taken as a
        // string resource id. An empty response shows 0.
        likeCount.setText("" + rgItem.getResponse().getLikes().size());
        replyCount.setText("" + rgItem.getResponse().getReplies().size());

        List<Integer> si = rgItem.getSi();
        int sn = rgItem.getSn();
        List<RongoItemImg> itemImgs = rgItem.getItemImages();

        //remove all children view first
        imgLayout.removeAllViewsInLayout();

        //Check style
        for (int i = 0; i < imgBoxes.size(); i++) {
            // Keys run 1 to 4, so at most one entry matches; with an empty si or more than four
            // entries, no arrangement is added and the image area stays empty.
            int key = imgBoxes.keyAt(i);
            if (key == si.size()) {
                SparseArray<ViewGroup> value = imgBoxes.valueAt(i);
                //Reflect sn to the style
                ViewGroup layout = value.get(sn);
                // Reached for any sn other than 0 or 1; the cell only logs and the image area
                // stays empty.
                if (layout == null) {
                    Log.i("test", "no style fitted");
                } else {
                    //add style view to imgLayout
                    imgLayout.addView(layout);
                    //Reflect si
                    for (int j = 0; j < si.size(); j++) {
                        // Example: si [2, 0] with three images picks style 2, loading image 2 into
                        // the left box and image 0 into the right box.
                        int pos = si.get(j);
                        // An index past the end of the image list is skipped, so that box keeps
                        // its gray background or the image it showed for an earlier item, since
                        // the views are reused.
                        if (pos < itemImgs.size()) {
                            ImageView iv = (ImageView)layout.getChildAt(j);
                            if(iv != null){
                                fb.display(iv, itemImgs.get(pos).getUrl());
                            }
                        }
                    }

                }
            }
        }
    }
}
