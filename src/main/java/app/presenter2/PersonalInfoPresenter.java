/*
 * Renders a signed-in user's profile card from a UserInfo. It shows the avatar, three label icons,
 * nickname, masked user name and level, and provides bind-nickname, bind-phone and logout buttons
 * plus six tappable header tiles. bind fills the views, preferring values saved in LoginManager
 * over the item's own, and wires the click and focus listeners and an AvatarChangedEvent
 * subscription. unbind disposes the images, restores the button and header texts captured when the
 * holder was built, and unsubscribes. Header choices and logout go to the presenter listener: the
 * tiles send the modified UserInfo, and logout sends the string "logout".
 */
package app.presenter2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrito.androidtv.mvp.data.UserInfo;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import rx.Subscription;

import app.prefs.LoginManager;

import app.channel.ChannelConfig;

import app.common.EventBus;
import app.common.ImageLoaderHelper;
import app.common.Logger;

import app.event.AvatarChangedEvent;

import app.presenter.ItemListener;

import app.util.AnalysisUtil;
import app.util.AppUtils;
import app.util.PromptHelper;
import app.util.TextFormatter;
import kotlin.text.StringsKt;

public final class PersonalInfoPresenter extends CardPresenter {

    public PersonalInfoPresenter() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.personal_info_view;
    }

    @Override
    public BaseViewHolder createHolder(@NonNull View view) {
        return new PersonalInfoHolder(view);
    }

    /**
     * One holder per inflated personal_info_view. Each view reference below is looked up once, so
     * the code does not need to call findViewById again while binding.
     */
    public final class PersonalInfoHolder extends BaseViewHolder {

        public final ImageView avatar;
        public final ImageView labelIcon1;
        public final ImageView labelIcon2;
        public final ImageView labelIcon3;
        public final TextView nickName;
        public final TextView nickNameButton;
        public final TextView userName;
        public final TextView userNameButton;
        public final TextView level;
        public final TextView logout;
        /**
         * Holds the AvatarChangedEvent subscription from the latest bind of a UserInfo. unbind
         * hands it to EventBus.unsubscribe. It is still null when no UserInfo has been bound yet.
         */
        public Subscription subscription;

        public final TextView headerText1;
        public final TextView headerText2;
        public final TextView headerText3;
        public final TextView headerText4;
        public final TextView headerText5;
        public final TextView headerText6;
        public final FrameLayout headerFrame1;
        public final FrameLayout headerFrame2;
        public final FrameLayout headerFrame3;
        public final FrameLayout headerFrame4;
        public final FrameLayout headerFrame5;
        public final FrameLayout headerFrame6;
        /**
         * The layout's default texts, read in the constructor before any bind. unbind writes them
         * back, because bind can change what these views show. Each is null when its view is
         * missing.
         */
        private final CharSequence nickNameButtonLabel;
        private final CharSequence userNameButtonLabel;
        private final CharSequence logoutLabel;
        /**
         * Indices 0 to 5 hold the default texts of headerText1 to headerText6, in that order.
         */
        private final CharSequence[] headerLabels;


        public PersonalInfoHolder(@NonNull View view) {
            super(view);
            // findViewById returns null when the layout lacks an id. That is why every text view
            // and frame below is checked for null before it is used.
            this.avatar = (ImageView) view.findViewById(R.id.piv_iv_head);
            this.nickName = (TextView) view.findViewById(R.id.piv_tv_nick_name);
            this.nickNameButton = (TextView) view.findViewById(R.id.piv_tv_nick_btn);
            this.userName = (TextView) view.findViewById(R.id.piv_tv_name);
            this.userNameButton = (TextView) view.findViewById(R.id.piv_tv_name_btn);
            this.level = (TextView) view.findViewById(R.id.piv_tv_level);
            this.labelIcon1 = (ImageView) view.findViewById(R.id.il_iv_label1);
            this.labelIcon2 = (ImageView) view.findViewById(R.id.il_iv_label2);
            this.labelIcon3 = (ImageView) view.findViewById(R.id.il_iv_label3);
            this.logout = (TextView) view.findViewById(R.id.piv_tv_logout);
            this.headerText1 = (TextView) view.findViewById(R.id.header1);
            this.headerText2 = (TextView) view.findViewById(R.id.header2);
            this.headerText3 = (TextView) view.findViewById(R.id.header3);
            this.headerText4 = (TextView) view.findViewById(R.id.header4);
            this.headerText5 = (TextView) view.findViewById(R.id.header5);
            this.headerText6 = (TextView) view.findViewById(R.id.header6);
            this.headerFrame1 = (FrameLayout) view.findViewById(R.id.r_header1);
            this.headerFrame2 = (FrameLayout) view.findViewById(R.id.r_header2);
            this.headerFrame3 = (FrameLayout) view.findViewById(R.id.r_header3);
            this.headerFrame4 = (FrameLayout) view.findViewById(R.id.r_header4);
            this.headerFrame5 = (FrameLayout) view.findViewById(R.id.r_header5);
            this.headerFrame6 = (FrameLayout) view.findViewById(R.id.r_header6);
            // These must be read before any bind so that they record the layout's own text and not
            // a bound value.
            this.nickNameButtonLabel = labelOf(this.nickNameButton);
            this.userNameButtonLabel = labelOf(this.userNameButton);
            this.logoutLabel = labelOf(this.logout);
            this.headerLabels = new CharSequence[] {labelOf(this.headerText1), labelOf(this.headerText2),
                    labelOf(this.headerText3), labelOf(this.headerText4), labelOf(this.headerText5), labelOf(this.headerText6)};

        }

        @Override
        public void bind(@NonNull Object item) {
            // This check runs for any item type. unbind never makes the two buttons visible again,
            // so once hidden they stay hidden for the life of the holder.
            if (ChannelConfig.INSTANCE.getConfig().getHidePhoneLcn()) {
                if (this.nickNameButton != null) {
                    ExtensionUtilKt.gone(this.nickNameButton);
                }
                if (this.userNameButton != null) {
                    ExtensionUtilKt.gone(this.userNameButton);
                }
            }
            // When the item is not a UserInfo, bind leaves every view as it is and registers no
            // listeners.
            if (item instanceof UserInfo) {
                LoginManager.Companion loginManager = LoginManager.Companion;
                // A locally saved avatar URL wins over the server's head_portrait; the server
                // value is used only when the saved one is null or fails the StringsKt.isBlank check.
                String avatarUrl = loginManager.getInstance(view.getContext()).getThirdAvatar();
                if (avatarUrl == null || StringsKt.isBlank(avatarUrl)) {
                    ImageLoaderHelper.INSTANCE.loadCircleUrl(this.avatar, ((UserInfo) item).getHead_portrait());
                } else {
                    ImageLoaderHelper.INSTANCE.loadCircleUrl(this.avatar, avatarUrl);
                }

                // The item's label image list goes to loadColumnLabels along with the three label
                // icon views.
                loadColumnLabels(((UserInfo) item).getLabel_images(), this.labelIcon1, this.labelIcon2, this.labelIcon3);

                // The nickname uses the same precedence as the avatar. For example, a saved
                // nickname of "   " is blank, so the server's nick_name is shown instead.
                String savedNickName = loginManager.getInstance(view.getContext()).getNickname();
                if (savedNickName == null || StringsKt.isBlank(savedNickName)) {
                    if (this.nickName != null) {
                        this.nickName.setText(((UserInfo) item).getNick_name());
                    }
                } else {
                    if (this.nickName != null) {
                        this.nickName.setText(savedNickName);
                    }
                }
                if (this.userName != null) {
                    // The user name is always passed through maskMiddle, so the raw value from the
                    // item is never set on the view.
                    this.userName.setText(TextFormatter.instance.maskMiddle(((UserInfo) item).getUser_name()));
                }
                if (this.level != null) {
                    this.level.setText(((UserInfo) item).getLevel());
                }
                // From now on, each AvatarChangedEvent reloads the avatar from the event's head
                // portrait. This replaces whichever URL was chosen above, until unbind
                // unsubscribes.
                this.subscription = EventBus.Companion.getInstance().subscribe(AvatarChangedEvent.class, event -> {
                    ImageLoaderHelper.INSTANCE.loadCircleUrl(this.avatar, event.getHeadPortrait());
                });

                if (this.nickNameButton != null) {
                    // Opens the login prompt with the d_bind_nickname text. It then logs an event
                    // under "personal_info", using that string resource's text as the label.
                    this.nickNameButton.setOnClickListener(v -> {
                        PromptHelper.showLoginPrompt(PromptHelper.INSTANCE, view.getContext(), 0, R.string.d_bind_nickname, 2, null);
                        AnalysisUtil.INSTANCE.trackEvent(v.getContext(), "personal_info", AppUtils.instance.getString2(R.string.d_bind_nickname));
                    });
                }
                if (this.nickNameButton != null) {
                    ExtensionUtilKt.setTouchClickListener(this.nickNameButton);
                }
                if (this.userNameButton != null) {
                    // Works the same way as the nickname button, but uses d_bind_phone for both
                    // the prompt and the analytics label.
                    this.userNameButton.setOnClickListener(v -> {
                        PromptHelper.showLoginPrompt(PromptHelper.INSTANCE, view.getContext(), 0, R.string.d_bind_phone, 2, null);
                        AnalysisUtil.INSTANCE.trackEvent(v.getContext(), "personal_info", AppUtils.instance.getString2(R.string.d_bind_phone));
                    });
                }
                if (this.userNameButton != null) {
                    ExtensionUtilKt.setTouchClickListener(this.userNameButton);
                }

                if (this.logout != null) {
                    // Order inside the click: clear the login, flag a refresh, log the event, and
                    // then tell the listener. The listener gets the string "logout", whereas
                    // header changes pass a UserInfo, so a listener can tell the two apart by
                    // argument type.
                    this.logout.setOnClickListener(v -> {
                        AppUtils.instance.clearLogin(true);
                        AppUtils.instance.setNeedsRefresh(true);
                        AnalysisUtil.INSTANCE.trackEvent(v.getContext(), "personal_info", AppUtils.instance.getString2(R.string.person_logout));
                        ItemListener listener = getPresenterListener();
                        if (listener != null) {
                            listener.onItemClick("logout");
                        }
                    });
                }
                if (this.logout != null) {
                    ExtensionUtilKt.setTouchClickListener(this.logout);
                }

                // Each of the six header tiles is wired the same way, with its own index N from 1
                // to 6. A click calls changeHeader for headerTextN and logs edit_head's text with
                // N appended, for example edit_head text followed by "3" for the third tile. A
                // focus change calls updateHeaderFocus with the same N. The lambdas capture this
                // bind's item, so they act on it until the next UserInfo bind replaces the
                // listeners.
                if (this.headerFrame1 != null) {
                    this.headerFrame1.setOnClickListener(v -> {
                        changeHeader(this.headerText1, (UserInfo) item, 1);
                        AnalysisUtil.INSTANCE.trackEvent(v.getContext(), "personal_info", AppUtils.instance.getString2(R.string.edit_head) + "1");
                    });
                }
                if (this.headerFrame1 != null) {
                    ExtensionUtilKt.setTouchClickListener(this.headerFrame1);
                }
                if (this.headerFrame1 != null) {
                    this.headerFrame1.setOnFocusChangeListener((v, hasFocus) -> {
                        updateHeaderFocus(v, this.headerText1, hasFocus, 1, (UserInfo) item);
                    });
                }
                if (this.headerFrame2 != null) {
                    ExtensionUtilKt.setTouchClickListener(this.headerFrame2);
                }
                if (this.headerFrame2 != null) {
                    this.headerFrame2.setOnClickListener(v -> {
                        changeHeader(this.headerText2, (UserInfo) item, 2);
                        AnalysisUtil.INSTANCE.trackEvent(v.getContext(), "personal_info", AppUtils.instance.getString2(R.string.edit_head) + "2");
                    });
                }
                if (this.headerFrame2 != null) {
                    this.headerFrame2.setOnFocusChangeListener((v, hasFocus) -> {
                        updateHeaderFocus(v, this.headerText2, hasFocus, 2, (UserInfo) item);
                    });
                }
                if (this.headerFrame3 != null) {
                    this.headerFrame3.setOnClickListener(v -> {
                        changeHeader(this.headerText3, (UserInfo) item, 3);
                        AnalysisUtil.INSTANCE.trackEvent(v.getContext(), "personal_info", AppUtils.instance.getString2(R.string.edit_head) + "3");
                    });
                }
                if (this.headerFrame3 != null) {
                    this.headerFrame3.setOnFocusChangeListener((v, hasFocus) -> {
                        updateHeaderFocus(v, this.headerText3, hasFocus, 3, (UserInfo) item);
                    });
                }
                if (this.headerFrame3 != null) {
                    ExtensionUtilKt.setTouchClickListener(this.headerFrame3);
                }
                if (this.headerFrame4 != null) {
                    this.headerFrame4.setOnClickListener(v -> {
                        changeHeader(this.headerText4, (UserInfo) item, 4);
                        AnalysisUtil.INSTANCE.trackEvent(v.getContext(), "personal_info", AppUtils.instance.getString2(R.string.edit_head) + "4");
                    });
                }
                if (this.headerFrame4 != null) {
                    this.headerFrame4.setOnFocusChangeListener((v, hasFocus) -> {
                        updateHeaderFocus(v, this.headerText4, hasFocus, 4, (UserInfo) item);
                    });
                }
                if (this.headerFrame4 != null) {
                    ExtensionUtilKt.setTouchClickListener(this.headerFrame4);
                }

                if (this.headerFrame5 != null) {
                    this.headerFrame5.setOnClickListener(v -> {
                        changeHeader(this.headerText5, (UserInfo) item, 5);
                        AnalysisUtil.INSTANCE.trackEvent(v.getContext(), "personal_info", AppUtils.instance.getString2(R.string.edit_head) + "5");
                    });
                }
                if (this.headerFrame5 != null) {
                    this.headerFrame5.setOnFocusChangeListener((v, hasFocus) -> {
                        updateHeaderFocus(v, this.headerText5, hasFocus, 5, (UserInfo) item);
                    });
                }
                if (this.headerFrame5 != null) {
                    ExtensionUtilKt.setTouchClickListener(this.headerFrame5);
                }
                if (this.headerFrame6 != null) {
                    this.headerFrame6.setOnClickListener(v -> {
                        changeHeader(this.headerText6, (UserInfo) item, 6);
                        AnalysisUtil.INSTANCE.trackEvent(v.getContext(), "personal_info", AppUtils.instance.getString2(R.string.edit_head) + "6");
                    });
                }
                if (this.headerFrame6 != null) {
                    this.headerFrame6.setOnFocusChangeListener((v, hasFocus) -> {
                        updateHeaderFocus(v, this.headerText6, hasFocus, 6, (UserInfo) item);
                    });
                }
                if (this.headerFrame6 != null) {
                    ExtensionUtilKt.setTouchClickListener(this.headerFrame6);
                }

            }
        }

        /**
         * Click and focus listeners are left in place here; the next bind of a UserInfo overwrites
         * them. Images are disposed, the value texts are cleared, and the buttons and header texts
         * get their constructor-time labels back.
         */
        @Override
        public void unbind() {
            ImageLoaderHelper.INSTANCE.dispose(this.avatar);
            ImageLoaderHelper.INSTANCE.dispose(this.labelIcon1);
            ImageLoaderHelper.INSTANCE.dispose(this.labelIcon2);
            ImageLoaderHelper.INSTANCE.dispose(this.labelIcon3);
            if (this.nickName != null) {
                this.nickName.setText(null);
            }
            if (this.nickNameButton != null) {
                this.nickNameButton.setText(this.nickNameButtonLabel);
            }
            if (this.userName != null) {
                this.userName.setText(null);
            }
            if (this.userNameButton != null) {
                this.userNameButton.setText(this.userNameButtonLabel);
            }
            if (this.level != null) {
                this.level.setText(null);
            }
            if (this.logout != null) {
                this.logout.setText(this.logoutLabel);
            }

            if (this.headerText1 != null) {
                // Restoring the header texts also undoes the text set on them by the layout. Their
                // visibility, which changeHeader and updateHeaderFocus change, is not reset here.
                this.headerText1.setText(this.headerLabels[0]);
            }
            if (this.headerText2 != null) {
                this.headerText2.setText(this.headerLabels[1]);
            }
            if (this.headerText3 != null) {
                this.headerText3.setText(this.headerLabels[2]);
            }
            if (this.headerText4 != null) {
                this.headerText4.setText(this.headerLabels[3]);
            }
            if (this.headerText5 != null) {
                this.headerText5.setText(this.headerLabels[4]);
            }
            if (this.headerText6 != null) {
                this.headerText6.setText(this.headerLabels[5]);
            }

            // After this, avatar events no longer reach a holder that may already be showing a
            // different item.
            EventBus.Companion.getInstance().unsubscribe(this.subscription);
        }

        /**
         * Returns the view's current text, or null when the view is missing. It is used only in
         * the constructor to capture default labels.
         */
        private CharSequence labelOf(@Nullable TextView textView) {
            return textView != null ? textView.getText() : null;
        }

        /**
         * Picks header tile index (1 to 6). The tile is treated as current when head_portrait
         * contains "header_5x_" + index + "." with case-sensitive matching; for example, index 2
         * matches a URL ending in header_5x_2.png. Otherwise it stores index as header_index on
         * the item, hides the tile's text view and passes the changed item to the presenter
         * listener. head_portrait itself is not changed here, so later checks still compare
         * against the URL bound in.
         */
        public final void changeHeader(@Nullable View view, @NonNull UserInfo item, int index) {
            Logger.info("changeHeader " + index);
            // Nothing to do when this header is already the current one
            if (StringsKt.contains(item.getHead_portrait(), "header_5x_" + index + ".", false)) {
                return;
            }
            item.setHeader_index(index);
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
            ItemListener listener = getPresenterListener();
            if (listener != null) {
                listener.onItemClick(item);
            }
        }

        /**
         * Applies the focus state to the tile with a 1.05 scale and the circular focus drawable.
         * view2 (the tile's text) is made visible only while the tile has focus and is not the
         * current header; in every other case it is made invisible. For example, with
         * head_portrait ending in header_5x_2.png, focusing tile 2 keeps its text hidden, while
         * focusing tile 4 shows its text.
         */
        public final void updateHeaderFocus(@NonNull View view, @Nullable View view2, boolean hasFocus, int index, @NonNull UserInfo item) {
            AppUtils.instance.applyFocusState(view, hasFocus, 1.05f, R.drawable.focus_background_circle);
            if (hasFocus) {
                if (!StringsKt.contains(item.getHead_portrait(), "header_5x_" + index + ".", false)) {
                    if (view2 != null) {
                        view2.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (view2 != null) {
                        view2.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                if (view2 != null) {
                    view2.setVisibility(View.INVISIBLE);
                }
            }
        }

    }
}
