/*
 * Renders a program tile for either a TeacherProgram or a Program. bind loads the poster, sets the
 * title, picks a "new" or "free" badge from pay_type and is_new, and sets a click that opens the
 * program through Navigator. Program tiles also log an analytics event, can redirect upward focus,
 * and can subscribe to FocusRequestEvent so the tile takes focus on request. unbind clears
 * listeners, the image, the title selection and the texts, and releases the subscription. The
 * presenter itself holds no state, and each holder keeps its own subscription.
 */
package app.presenter2;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.Program;
import com.selrito.androidtv.mvp.data.TeacherProgram;
import com.selrito.androidtv.ui.fragment.ProgramListFragment;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import rx.Subscription;

import kotlin.jvm.internal.Intrinsics;

import app.event.FocusRequestEvent;
import app.util.AppUtils;
import app.util.Navigator;
import app.util.AnalysisUtil;
import app.common.EventBus;
import app.common.ImageLoaderHelper;

/**
 * 节目列表presenter
 */
public final class ProgramPresenter extends CardPresenter {

    @Override
    public int getLayoutId() {
        return R.layout.program_image_view;
    }

    @Override
    public BaseViewHolder createHolder(View view) {
        return new ProgramHolder(view);
    }

    public static final class ProgramHolder extends BaseViewHolder {

        /**
         * Set only for a Program whose is_program_list_enter_focus is true, and released through
         * the EventBus in unbind.
         */
        public Subscription subscription;

        public final ImageView posterView;

        /**
         * One view serves as the badge for both the "new" and the "free" labels.
         */
        public final TextView freeLabel;

        public final TextView titleView;

        public ProgramHolder(View view) {
            super(view);
            this.posterView = (ImageView) view.findViewById(R.id.pi_iv_image);
            this.freeLabel = (TextView) view.findViewById(R.id.free_label);
            this.titleView = (TextView) view.findViewById(R.id.pi_tv_name);
        }

        @Override
        public void bind(final Object data) {
            this.itemView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public final void onFocusChange(View view, boolean hasFocus) {

                    // Selecting the title lets a marquee-ellipsized TextView scroll while the tile
                    // has focus, and deselecting it stops the scrolling.
                    AppUtils.instance.applyFocusState(view, hasFocus);

                    TextView title = ProgramHolder.this.titleView;
                    if (title != null) {
                        title.setSelected(hasFocus);
                    }

                }
            });
            View root = this.itemView;
            if (root != null) {
                ExtensionUtilKt.setTouchClickListener(root);
            }

            TextView textView;
            // Data of neither type only gets the focus and touch listeners above: no image, text
            // or click.
            if (data instanceof TeacherProgram) {
                ImageLoaderHelper imageLoader = ImageLoaderHelper.INSTANCE;
                ImageView poster = this.posterView;
                // Teacher tiles always use the horizontal image, loaded with rounded corners.
                imageLoader.loadRoundedUrl(poster, ((TeacherProgram) data).getImage_hori());

                textView = this.titleView;
                if (textView != null) {
                    textView.setText(((TeacherProgram) data).getProgram_name());
                }

                // Badge rule: when pay_type is "0", the badge shows "new" only if is_new is "1".
                // Any other pay_type, including null (areEqual is null-safe), shows "free". For
                // example, pay_type "0" with is_new "0" leaves the badge untouched.
                if (Intrinsics.areEqual(((TeacherProgram) data).getPay_type(), "0")) {
                    if (Intrinsics.areEqual(((TeacherProgram) data).is_new(), "1")) {
                        textView = this.freeLabel;
                        if (textView != null) {
                            textView.setText(R.string.label_new);
                        }

                        textView = this.freeLabel;
                        if (textView != null) {
                            textView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    textView = this.freeLabel;
                    if (textView != null) {
                        textView.setText(R.string.label_free);
                    }

                    textView = this.freeLabel;
                    if (textView != null) {
                        textView.setVisibility(View.VISIBLE);
                    }
                }

                this.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        Navigator navigator = Navigator.instance;
                        Context context = ProgramHolder.this.itemView.getContext();
                        String programId = ((TeacherProgram) data).getProgram_id();
                        // Teacher tiles open the program with a null column id, unlike Program
                        // tiles, which pass their source column.
                        Navigator.openProgramDefault(navigator, context, null, programId, null, 8, null);
                    }
                });
            } else if (data instanceof Program) {
                // is_horit chooses between the horizontal and the vertical poster URL.
                if (((Program) data).is_horit()) {
                    ImageLoaderHelper.loadUri$default(ImageLoaderHelper.INSTANCE, this.posterView, ((Program) data).getImage_hori(), 0, 4, null);
                } else {
                    ImageLoaderHelper.loadUri$default(ImageLoaderHelper.INSTANCE, this.posterView, ((Program) data).getImage_vert(), 0, 4, null);
                }

                textView = this.titleView;
                if (textView != null) {
                    textView.setText(((Program) data).getProgram_name());
                }

                if (Intrinsics.areEqual(((Program) data).getPay_type(), "0")) {
                    if (Intrinsics.areEqual(((Program) data).is_new(), "1")) {
                        textView = this.freeLabel;
                        if (textView != null) {
                            textView.setText(R.string.label_new);
                        }

                        textView = this.freeLabel;
                        if (textView != null) {
                            textView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    textView = this.freeLabel;
                    if (textView != null) {
                        textView.setText(R.string.label_free);
                    }

                    textView = this.freeLabel;
                    if (textView != null) {
                        textView.setVisibility(View.VISIBLE);
                    }
                }

                this.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        Navigator navigator = Navigator.instance;
                        Context context = ProgramHolder.this.itemView.getContext();
                        String columnId = ((Program) data).getFrom_column_id();
                        String programId = ((Program) data).getProgram_id();
                        Navigator.openProgramDefault(navigator, context, columnId, programId, null, 8, null);
                        // After navigation starts, logs an analytics event named by the program's
                        // umeng_event, with the program name as its value.
                        AnalysisUtil.INSTANCE.trackEvent(view.getContext(), ((Program) data).getUmeng_event(), ((Program) data).getProgram_name());
                    }
                });
                if (((Program) data).is_focus_sub_column()) {
                    // Moving up from this tile goes to the view id given by the fragment's
                    // layout mode (the id of the selected child label).
                    this.itemView.setNextFocusUpId(ProgramListFragment.Companion.getLayoutMode());
                }

                if (((Program) data).is_program_list_enter_focus()) {
                    EventBus eventBus = EventBus.Companion.getInstance();
                    // The subscription is kept in the field so unbind can release it. Each
                    // FocusRequestEvent is routed to onFocusRequest for as long as the holder
                    // stays bound.
                    ProgramHolder.this.subscription = eventBus.subscribe(FocusRequestEvent.class, event -> onFocusRequest(event));
                    return;
                }

            }
        }

        @Override
        public void unbind() {
            this.itemView.setOnFocusChangeListener(null);
            this.itemView.setOnClickListener(null);
            // Cancels or releases the poster image before the holder is reused.
            ImageLoaderHelper.INSTANCE.dispose(this.posterView);
            TextView title = this.titleView;
            if (title != null) {
                title.setSelected(false);
            }

            TextView textView = this.titleView;
            CharSequence empty = null;
            if (textView != null) {
                textView.setText(empty);
            }

            textView = this.freeLabel;
            if (textView != null) {
                // Only the badge text is cleared here. Its visibility is left as bind last set it.
                textView.setText(empty);
            }

            // Releases the subscription made in bind for enter-focus tiles. For tiles that never
            // subscribed, the field is still null.
            EventBus.Companion.getInstance().unsubscribe(this.subscription);
        }

        /**
         * Takes focus when the event asks for it.
         * @param event the focus request
         */
        public final void onFocusRequest(FocusRequestEvent event) {
            // Focus is requested only when the event reports isHandled() as true. Any other event
            // is ignored.
            if (event.isHandled()) {
                this.itemView.requestFocus();
            }

        }
    }
}
