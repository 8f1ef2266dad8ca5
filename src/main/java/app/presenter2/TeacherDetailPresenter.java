/*
 * Builds a teacher detail card from a TeacherDetailData item: a header background, a name and
 * description rendered as HTML, label images, a favorite button and up to three program tiles. The
 * presenter carries a focusTag that bind hands to setFocusView for the first tile. bind also
 * subscribes the holder to TeacherFocusEvent on the shared EventBus, so the button's background,
 * the item's is_favorite_teacher flag and a toast follow favorite changes; the button click itself
 * only forwards the item to the presenter listener. unbind disposes every image load, blanks the
 * texts, removes the tiles' focus listeners and ends the subscription.
 */
package app.presenter2;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.TeacherBaseInfo;
import com.selrito.androidtv.mvp.data.TeacherDetailData;
import com.selrito.androidtv.mvp.data.TeacherProgram;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import app.channel.ChannelConfig;
import app.common.EventBus;
import app.common.ImageLoaderHelper;
import app.common.Logger;
import app.presenter.ItemListener;
import app.util.AppUtils;
import app.util.Navigator;

import rx.Subscription;

import event.TeacherFocusEvent;

import java.util.List;
import kotlin.text.StringsKt;

public final class TeacherDetailPresenter extends CardPresenter {

    /**
     * Read by every bind through getFocusTag and passed unchanged to setFocusView for program tile
     * 1; it is the presenter's only own state.
     */
    public final String focusTag;

    public TeacherDetailPresenter(String focusTag) {
        this.focusTag = focusTag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.teacher_detail_view;
    }

    @Override
    public BaseViewHolder createHolder(View view) {
        return new TeacherDetailHolder(view);
    }

    public final String getFocusTag() {
        return this.focusTag;
    }

    /**
     * Inner (non-static) class because bind reads TeacherDetailPresenter.this.getFocusTag(); each
     * holder keeps a reference to the presenter that made it.
     */
    public final class TeacherDetailHolder extends BaseViewHolder {
        /**
         * Assigned by bind to its TeacherFocusEvent subscription and unsubscribed in unbind; it
         * stays null until the first TeacherDetailData bind, which unbind's null check allows for.
         */
        public Subscription subscription;
        public final ImageView headerBg;
        public final TextView nameText;
        public final TextView favoriteButton;
        public final ImageView label1;
        public final ImageView label2;
        public final ImageView label3;
        public final TextView descText;
        public final LinearLayout program1Layout;
        public final ImageView program1Image;
        public final TextView program1Name;
        public final LinearLayout program2Layout;
        public final ImageView program2Image;
        public final TextView program2Name;
        public final LinearLayout program3Layout;
        public final ImageView program3Image;
        public final TextView program3Name;

        public TeacherDetailHolder(View view) {
            super(view);
            this.headerBg = (ImageView) view.findViewById(R.id.td_iv_header_bg);
            this.nameText = (TextView) view.findViewById(R.id.td_tv_name);
            this.favoriteButton = (TextView) view.findViewById(R.id.td_tv_guanzhu);
            this.label1 = (ImageView) view.findViewById(R.id.il_iv_label1);
            this.label2 = (ImageView) view.findViewById(R.id.il_iv_label2);
            this.label3 = (ImageView) view.findViewById(R.id.il_iv_label3);
            this.descText = (TextView) view.findViewById(R.id.td_tv_desc);
            this.program1Layout = (LinearLayout) view.findViewById(R.id.program1);
            this.program1Image = (ImageView) view.findViewById(R.id.fiv_iv_image1);
            this.program1Name = (TextView) view.findViewById(R.id.riv_tv_name1);
            this.program2Layout = (LinearLayout) view.findViewById(R.id.program2);
            this.program2Image = (ImageView) view.findViewById(R.id.fiv_iv_image2);
            this.program2Name = (TextView) view.findViewById(R.id.riv_tv_name2);
            this.program3Layout = (LinearLayout) view.findViewById(R.id.program3);
            this.program3Image = (ImageView) view.findViewById(R.id.fiv_iv_image3);
            this.program3Name = (TextView) view.findViewById(R.id.riv_tv_name3);
        }

        @Override
        public void bind(Object item) {
            // Any other item type returns before a view changes or a subscription is made.
            if (!(item instanceof TeacherDetailData)) {
                return;
            }
            TeacherDetailData teacherDetail = (TeacherDetailData) item;
            // teacher_base_info and its image_5x_bg are dereferenced directly, so bind needs both
            // to be non-null.
            TeacherBaseInfo teacher_base_info = teacherDetail.getTeacher_base_info();
            // The header image loads only when the URL is non-empty and passes the StringsKt.contains check
            // with "."; otherwise headerBg keeps whatever it showed last.
            if (teacher_base_info.getImage_5x_bg().length() > 0 && StringsKt.contains(teacher_base_info.getImage_5x_bg(), ".", false)) {
                ImageLoaderHelper.loadUri$default(ImageLoaderHelper.INSTANCE, this.headerBg, teacher_base_info.getImage_5x_bg(), 0, 4, null);
            }
            TextView nameView = this.nameText;
            if (nameView != null) {
                // The raw name goes through AppUtils.unescapeText and the result is parsed by
                // Html.fromHtml, so markup in the name renders as styled text rather than
                // literally.
                nameView.setText(Html.fromHtml(AppUtils.INSTANCE.unescapeText(teacher_base_info.getName())));
            }
            // This only sets the button's visibility; the click listener and background below are
            // still applied to it.
            if (ChannelConfig.INSTANCE.getConfig().getHidePerson()) {
                TextView favoriteView = this.favoriteButton;
                if (favoriteView != null) {
                    ExtensionUtilKt.gone(favoriteView);
                }
            }
            TextView favoriteButton = this.favoriteButton;
            if (favoriteButton != null) {
                // The listener captures this bind's item, so onFavoriteClick always receives the
                // item currently shown.
                favoriteButton.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public final void onClick(View view) {
                        TeacherDetailPresenter.TeacherDetailHolder.onFavoriteClick(TeacherDetailPresenter.TeacherDetailHolder.this, item, view);
                    }
                });
            }
            if (this.favoriteButton != null) {
                ExtensionUtilKt.setTouchClickListener(this.favoriteButton);
            }
            // Only the exact value 1 selects teacher_quxiaoguanzhu_background; 0 or any other
            // value selects teacher_guanzhu_background.
            if (teacherDetail.is_favorite_teacher() == 1) {
                TextView favoriteView = this.favoriteButton;
                if (favoriteView != null) {
                    favoriteView.setBackgroundResource(R.drawable.teacher_quxiaoguanzhu_background);
                }
            } else {
                TextView favoriteView = this.favoriteButton;
                if (favoriteView != null) {
                    favoriteView.setBackgroundResource(R.drawable.teacher_guanzhu_background);
                }
            }
            // The lambda captures this bind's item and holder, so an incoming TeacherFocusEvent
            // updates both the data object and this card's button.
            this.subscription = EventBus.Companion.getInstance().subscribe(TeacherFocusEvent.class, event -> onTeacherFocusEvent(item, this, event));
            loadColumnLabels(teacher_base_info.getLabel_images(), this.label1, this.label2, this.label3);
            TextView descView = this.descText;
            if (descView != null) {
                descView.setText(Html.fromHtml(AppUtils.INSTANCE.unescapeText(teacher_base_info.getDescription())));
            }
            // Kept final so the tile click listeners can capture it; program_list must be
            // non-null, since size() is called on it at once.
            final List programList = teacherDetail.getProgram_list();
            // Example: a list of 2 fills tiles 1 and 2 and hides tile 3; a list of 5 still shows
            // only the first three entries.
            int count = programList.size();
            // Tiles with a program are made visible here; tiles beyond the list's size are hidden,
            // so a reused holder binding a shorter list shows none of the earlier item's tiles.
            if (count > 0) {
                ImageLoaderHelper.INSTANCE.loadRoundedUrl(this.program1Image, ((TeacherProgram) programList.get(0)).getImage_hori());
                TextView programNameView = this.program1Name;
                if (programNameView != null) {
                    programNameView.setText(((TeacherProgram) programList.get(0)).getProgram_name());
                }
                LinearLayout layout = this.program1Layout;
                if (layout != null) {
                    layout.setVisibility(View.VISIBLE);
                }
                LinearLayout clickLayout = this.program1Layout;
                if (clickLayout != null) {
                    clickLayout.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public final void onClick(View view) {
                            // The list is captured here, and openProgram1 reads index 0 only when
                            // the tile is clicked.
                            TeacherDetailPresenter.TeacherDetailHolder.openProgram1(TeacherDetailPresenter.TeacherDetailHolder.this, programList, view);
                        }
                    });
                }
                // Only tile 1 is registered with setFocusView, and only when the list has at least
                // one program.
                setFocusView(this.program1Layout, TeacherDetailPresenter.this.getFocusTag());
            } else if (this.program1Layout != null) {
                ExtensionUtilKt.gone(this.program1Layout);
            }
            if (count > 1) {
                ImageLoaderHelper.INSTANCE.loadRoundedUrl(this.program2Image, ((TeacherProgram) programList.get(1)).getImage_hori());
                TextView programNameView = this.program2Name;
                if (programNameView != null) {
                    programNameView.setText(((TeacherProgram) programList.get(1)).getProgram_name());
                }
                LinearLayout layout = this.program2Layout;
                if (layout != null) {
                    layout.setVisibility(View.VISIBLE);
                }
                LinearLayout clickLayout = this.program2Layout;
                if (clickLayout != null) {
                    clickLayout.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public final void onClick(View view) {
                            TeacherDetailPresenter.TeacherDetailHolder.openProgram2(TeacherDetailPresenter.TeacherDetailHolder.this, programList, view);
                        }
                    });
                }
            } else if (this.program2Layout != null) {
                ExtensionUtilKt.gone(this.program2Layout);
            }
            if (count > 2) {
                ImageLoaderHelper.INSTANCE.loadRoundedUrl(this.program3Image, ((TeacherProgram) programList.get(2)).getImage_hori());
                TextView programNameView = this.program3Name;
                if (programNameView != null) {
                    programNameView.setText(((TeacherProgram) programList.get(2)).getProgram_name());
                }
                LinearLayout layout = this.program3Layout;
                if (layout != null) {
                    layout.setVisibility(View.VISIBLE);
                }
                LinearLayout clickLayout = this.program3Layout;
                if (clickLayout != null) {
                    clickLayout.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public final void onClick(View view) {
                            TeacherDetailPresenter.TeacherDetailHolder.openProgram3(TeacherDetailPresenter.TeacherDetailHolder.this, programList, view);
                        }
                    });
                }
            } else if (this.program3Layout != null) {
                ExtensionUtilKt.gone(this.program3Layout);
            }
            // Focus listeners go on all three tiles whatever the program count, including tiles
            // hidden above.
            LinearLayout program1 = this.program1Layout;
            if (program1 != null) {
                program1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override // android.view.View.OnFocusChangeListener
                    public final void onFocusChange(View view, boolean hasFocus) {
                        TeacherDetailPresenter.TeacherDetailHolder.showProgram1Focus(view, hasFocus);
                    }
                });
            }
            LinearLayout program2 = this.program2Layout;
            if (program2 != null) {
                program2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override // android.view.View.OnFocusChangeListener
                    public final void onFocusChange(View view, boolean hasFocus) {
                        TeacherDetailPresenter.TeacherDetailHolder.showProgram2Focus(view, hasFocus);
                    }
                });
            }
            LinearLayout program3 = this.program3Layout;
            if (program3 != null) {
                program3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override // android.view.View.OnFocusChangeListener
                    public final void onFocusChange(View view, boolean hasFocus) {
                        TeacherDetailPresenter.TeacherDetailHolder.showProgram3Focus(view, hasFocus);
                    }
                });
            }
            // Touch-click handling is likewise added to every tile, not only the visible ones.
            if (this.program1Layout != null) {
                ExtensionUtilKt.setTouchClickListener(this.program1Layout);
            }
            if (this.program2Layout != null) {
                ExtensionUtilKt.setTouchClickListener(this.program2Layout);
            }
            if (this.program3Layout != null) {
                ExtensionUtilKt.setTouchClickListener(this.program3Layout);
            }
        }

        /**
         * Leaves the button's look unchanged; the background changes only when a TeacherFocusEvent
         * reaches onTeacherFocusEvent. The cast holds because bind sets this listener only after
         * its instanceof check, and the log shows the flag as it was at click time.
         */
        public static final void onFavoriteClick(TeacherDetailHolder holder, Object obj, View view) {
            ItemListener presenterListener = holder.getPresenterListener();
            if (presenterListener != null) {
                presenterListener.onItemClick(obj);
            }
            Logger.infoWithTag("TeacherDetail", "Focus:" + ((TeacherDetailData) obj).is_favorite_teacher());
        }

        /**
         * Writes the event's favorite value into the item first, so a later bind of the same item
         * object shows the new state. Example: favorite 1 sets teacher_quxiaoguanzhu_background
         * and shows teacher_detail_focus; 0 sets teacher_guanzhu_background and shows
         * teacher_detail_cancelfocus. No id is compared, so every holder whose subscription is
         * live applies the event to its own item.
         */
        public static final void onTeacherFocusEvent(Object obj, TeacherDetailHolder holder, TeacherFocusEvent it) {
            ((TeacherDetailData) obj).set_favorite_teacher(it.getFavorite());
            if (it.getFavorite() == 1) {
                TextView favoriteButton = holder.favoriteButton;
                if (favoriteButton != null) {
                    favoriteButton.setBackgroundResource(R.drawable.teacher_quxiaoguanzhu_background);
                }
                AppUtils.INSTANCE.showToast(holder.itemView.getContext().getString(R.string.teacher_detail_focus));
                return;
            }
            TextView favoriteButton = holder.favoriteButton;
            if (favoriteButton != null) {
                favoriteButton.setBackgroundResource(R.drawable.teacher_guanzhu_background);
            }
            AppUtils.INSTANCE.showToast(holder.itemView.getContext().getString(R.string.teacher_detail_cancelfocus));
        }

        /**
         * Opens program 0 with an empty column id. openProgram2 and openProgram3 do the same for
         * indexes 1 and 2.
         */
        public static final void openProgram1(TeacherDetailHolder holder, List program_list, View view) {
            Navigator navigator = Navigator.instance;
            Context context = holder.itemView.getContext();
            // This listener is set only when bind saw at least one program, so index 0 exists in
            // the list captured at that bind.
            Navigator.openProgramDefault(navigator, context, "", ((TeacherProgram) program_list.get(0)).getProgram_id(), null, 8, null);
        }

        public static final void openProgram2(TeacherDetailHolder holder, List program_list, View view) {
            Navigator navigator = Navigator.instance;
            Context context = holder.itemView.getContext();
            Navigator.openProgramDefault(navigator, context, "", ((TeacherProgram) program_list.get(1)).getProgram_id(), null, 8, null);
        }

        /**
         * Reached only through tile 3's listener, which bind sets only when the list had at least
         * three programs.
         */
        public static final void openProgram3(TeacherDetailHolder holder, List program_list, View view) {
            Navigator navigator = Navigator.instance;
            Context context = holder.itemView.getContext();
            Navigator.openProgramDefault(navigator, context, "", ((TeacherProgram) program_list.get(2)).getProgram_id(), null, 8, null);
        }

        /**
         * Scales the focused tile; scale and both backgrounds keep their defaults.
         */
        public static final void showProgram1Focus(View view, boolean hasFocus) {
            AppUtils.INSTANCE.applyFocusState(view, hasFocus);
        }

        public static final void showProgram2Focus(View view, boolean hasFocus) {
            AppUtils.INSTANCE.applyFocusState(view, hasFocus);
        }

        public static final void showProgram3Focus(View view, boolean hasFocus) {
            AppUtils.INSTANCE.applyFocusState(view, hasFocus);
        }

        /**
         * Undoes bind's per-item state so a recycled holder shows nothing from the previous
         * teacher and no longer reacts to its events.
         */
        @Override
        public void unbind() {
            // The header is disposed on every unbind, while bind reloads it only when image_5x_bg
            // passes its check.
            ImageLoaderHelper.INSTANCE.dispose(this.headerBg);
            ImageLoaderHelper.INSTANCE.dispose(this.label1);
            ImageLoaderHelper.INSTANCE.dispose(this.label2);
            ImageLoaderHelper.INSTANCE.dispose(this.label3);
            ImageLoaderHelper.INSTANCE.dispose(this.program1Image);
            ImageLoaderHelper.INSTANCE.dispose(this.program2Image);
            ImageLoaderHelper.INSTANCE.dispose(this.program3Image);
            TextView nameView = this.nameText;
            if (nameView != null) {
                nameView.setText((CharSequence) null);
            }
            TextView favoriteView = this.favoriteButton;
            if (favoriteView != null) {
                favoriteView.setText((CharSequence) null);
            }
            TextView descView = this.descText;
            if (descView != null) {
                descView.setText((CharSequence) null);
            }
            TextView program1NameView = this.program1Name;
            if (program1NameView != null) {
                program1NameView.setText((CharSequence) null);
            }
            TextView program2NameView = this.program2Name;
            if (program2NameView != null) {
                program2NameView.setText((CharSequence) null);
            }
            TextView program3NameView = this.program3Name;
            if (program3NameView != null) {
                program3NameView.setText((CharSequence) null);
            }
            LinearLayout program1 = this.program1Layout;
            if (program1 != null) {
                program1.setOnFocusChangeListener(null);
            }
            LinearLayout program2 = this.program2Layout;
            if (program2 != null) {
                program2.setOnFocusChangeListener(null);
            }
            LinearLayout program3 = this.program3Layout;
            if (program3 != null) {
                program3.setOnFocusChangeListener(null);
            }
            // After this the holder's handler no longer runs for TeacherFocusEvent; bind assigns a
            // new subscription on the next bind.
            Subscription subscription = this.subscription;
            if (subscription != null) {
                subscription.unsubscribe();
            }
        }
    }
}
