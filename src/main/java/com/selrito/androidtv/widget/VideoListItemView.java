/*
 * Shows one row of a video list: it inflates its layout, shows a numbered title and switches its
 * look between focused and unfocused. Focus changes and mouse hover both go through changeFocus,
 * which enlarges the title, hides the baseline and reports this row to the hosting
 * ProgramDetailActivity as the last focused video. The view must be created with a
 * ProgramDetailActivity as its Context, since changeFocus casts it.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrito.androidtv.R;
import com.selrito.androidtv.activity.ProgramDetailActivity;
import com.selrito.androidtv.entity.ProgramVideoItemData;
import com.selrito.androidtv.util.CommonUtility;

public class VideoListItemView extends RelativeLayout {

    private TextView videoNameView;
    private ImageView playIconView;
    private ImageView baselineView;
    private String videoID = null;
    private String videoName  = null;
    private String videoURL  = null;
    /**
     * Screen density from bindData; it is 1 until then.
     */
    private float destiny = 1f;
    private TextView previewIcon;
    private Context context;

    public VideoListItemView(Context context) {
        super(context);

        initView(context);

        // context is assigned after initView, so changeFocus must not run before the constructor
        // finishes.
        this.context = context;
    }

    public VideoListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);

        this.context = context;
    }

    public VideoListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);

        this.context = context;
    }

    private void initView(Context context) {
        // Inflated without a parent, then added as this view's child with match-parent, vertically
        // centered params.
        View view = LayoutInflater.from(context).inflate(R.layout.video_list_item_layout, null);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        playIconView  = (ImageView) view.findViewById(R.id.video_item_left_icon);
        videoNameView = (TextView)  view.findViewById(R.id.video_name_view);
        previewIcon = (TextView)  view.findViewById(R.id.video_preview_icon);

        baselineView = (ImageView) view.findViewById(R.id.item_baseline_image);

        setFocusable(true);
        setClickable(true);
        CommonUtility.setGenericMotionListener(this);
        // Hover enter and exit restyle the row as gaining and losing focus would; returning true
        // consumes every hover event on the inflated child.
        view.setOnHoverListener(new OnHoverListener() {

			@Override
			public boolean onHover(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_HOVER_ENTER:
					changeFocus(true);
					break;
				case MotionEvent.ACTION_HOVER_EXIT:
					changeFocus(false);
					break;
				}

				return true;
			}
		});

        addView(view, params);
    }

    @Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		changeFocus(gainFocus);
	}

	private void changeFocus(boolean gainFocus) {

		// While the activity shows video full screen, focus and hover leave the row unchanged.
		if (((ProgramDetailActivity) context).isVideoFullScreen()) {
			return;
		}

		if (gainFocus) {
            baselineView.setVisibility(View.GONE);
            // setTextSize(float) takes scaled-pixel units, so the pixel size is divided by
            // density: for example, 42 px at destiny 1.5 gives 28.
            videoNameView.setTextSize((float)getResources().getDimensionPixelSize(R.dimen.text_size_28) / destiny);
            videoNameView.setSelected(true);
            ((ProgramDetailActivity)context).setLastFocusVideo(this);
        } else {
            baselineView.setVisibility(View.VISIBLE);
            videoNameView.setTextSize((float)getResources().getDimensionPixelSize(R.dimen.text_size_24) / destiny);
            videoNameView.setSelected(false);
        }
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (event != null) {
			// Left and right are consumed here, so they never reach the default handling.
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
					|| event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				return true;
			}
        }

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Sets only the title and destiny, numbering from 1: position 0 and name "Intro" show
	 * "1.Intro". The ID, name and URL fields come only from their setters.
	 */
	public VideoListItemView bindData(ProgramVideoItemData itemData, boolean playing, int position,float destiny) {
         this.destiny = destiny;

        videoNameView.setText((position + 1) + "." + itemData.getVideoName());

        return this;
    }

    public void showBaseline(boolean show) {
        if (show) {
            baselineView.setVisibility(View.VISIBLE);
        } else {
            baselineView.setVisibility(View.GONE);
        }
    }

    public void setPlayingStatus(boolean isPlaying) {
        if (isPlaying) {
            playIconView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space in the layout, unlike GONE.
            playIconView.setVisibility(View.INVISIBLE);
        }
    }

    public TextView getVideoNameView() {
        return videoNameView;
    }

    public void setVideoNameView(TextView videoNameView) {
        this.videoNameView = videoNameView;
    }

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public void showPreviewIcon(boolean flag) {
        // The preview label is removed from the layout when hidden.
        previewIcon.setVisibility(flag ? View.VISIBLE : View.GONE);
    }
}
