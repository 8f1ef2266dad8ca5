/*
 * Renders the user's info card from UserInfo, showing the nickname, masked account name, level, a
 * circular avatar and three label images. When LoginManager holds a non-blank nickname or avatar,
 * it is shown in place of the model's value. bind subscribes to FocusRequestEvent, which pulls
 * focus to the card, and to AvatarChangedEvent, which writes the new portrait into the bound
 * UserInfo and re-runs bindInfo. unbind clears the listeners, texts and images and releases both
 * subscriptions. The presenter's focusTag reaches CardPresenter.setFocusView on every bind.
 */
package app.presenter2;

import android.content.Context;
import android.view.View;

import com.selrito.androidtv.mvp.data.UserInfo;
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;
import com.selrito.androidtv.utils.ExtensionUtilKt;

import app.prefs.LoginManager;
import app.common.EventBus;
import app.common.ImageLoaderHelper;
import app.event.AvatarChangedEvent;
import app.event.FocusRequestEvent;
import app.util.AnalysisUtil;
import app.util.AppUtils;
import app.util.Navigator;
import app.util.TextFormatter;
import kotlin.text.StringsKt;

public final class PersonInfoPresenter extends CardPresenter {

    /**
     * Fixed at construction and passed unchanged to setFocusView by every holder of this
     * presenter.
     */
    public final String focusTag;

    public PersonInfoPresenter(String str) {
        this.focusTag = str;
    }

    public final String getFocusTag() {
        return focusTag;
    }

    @Override
    public int getLayoutId() {
        return com.syvivel.leisureTime.R.layout.person_info_view;
    }

    @Override
    public BaseViewHolder createHolder(View view) {
        return new PersonInfoViewHolder(view);
    }

    // кастомный ViewHolder, данные из универсальной модели
    public final class PersonInfoViewHolder  extends BaseViewHolder {

        public final ListenerFocusLineFeedFrameLayout container;


        public final android.widget.ImageView headImage;  // картинка

        public final android.widget.TextView nameText;  // имя

        public final android.widget.TextView accountText;

        public final android.widget.TextView levelText;

        public final android.widget.ImageView labelImage1;

        public final android.widget.ImageView labelImage2;

        public final android.widget.ImageView labelImage3;

        /**
         * Holds the AvatarChangedEvent subscription, released through EventBus.unsubscribe.
         */
        public rx.Subscription subscription;

        /**
         * Holds the FocusRequestEvent subscription, released by calling unsubscribe on it
         * directly.
         */
        public rx.Subscription eventSubscription;

        public PersonInfoViewHolder(View view) {
            super(view);

            this.container = view.findViewById(com.syvivel.leisureTime.R.id.person_info_parent);
            this.headImage = view.findViewById(com.syvivel.leisureTime.R.id.person_info_head);
            this.nameText = view.findViewById(com.syvivel.leisureTime.R.id.person_info_name);
            this.accountText = view.findViewById(com.syvivel.leisureTime.R.id.person_info_account);
            this.levelText = view.findViewById(com.syvivel.leisureTime.R.id.person_info_level);
            this.labelImage1 = view.findViewById(com.syvivel.leisureTime.R.id.il_iv_label1);
            this.labelImage2 = view.findViewById(com.syvivel.leisureTime.R.id.il_iv_label2);
            this.labelImage3 = view.findViewById(com.syvivel.leisureTime.R.id.il_iv_label3);
        }

        @Override
        public void bind(java.lang.Object item) {

            // For any other item type, nothing is bound and no subscriptions are made.
            if (!(item instanceof UserInfo)) {
                return;
            }

            ListenerFocusLineFeedFrameLayout listenerFocusLineFeedFrameLayout = this.container;

            if (listenerFocusLineFeedFrameLayout != null) {
                listenerFocusLineFeedFrameLayout.setPresenterListener(getPresenterListener());
            }

            this.itemView.setOnFocusChangeListener((view, hasFocus) -> onFocusChange(view, hasFocus));

            // ловим запрос фокуса для этого элемента

            this.eventSubscription = EventBus.Companion.getInstance().subscribe(FocusRequestEvent.class, (FocusRequestEvent it) -> onFocusRequested(this, it));


            bindInfo((UserInfo) item);

            // считываем focusTag и передаем нужному View в CardPresenter
            setFocusView(itemView, PersonInfoPresenter.this.getFocusTag());

            // The click handler ignores the item and always records the analytics event and opens
            // page 13.
            this.itemView.setOnClickListener((view) -> onInfoClick(this, view));

            ExtensionUtilKt.setTouchClickListener(this.itemView);

            // Обновляем информацию пользователя
            this.subscription = EventBus.Companion.getInstance().subscribe(AvatarChangedEvent.class, (AvatarChangedEvent event) -> onHeadPortraitChanged(item, this, event));

        }

        @Override
        public void unbind() {
            this .itemView.setOnFocusChangeListener(null);
            this .itemView.setOnClickListener(null);
            ImageLoaderHelper.INSTANCE.dispose(this .headImage);

            android.widget.TextView textView = this.nameText;
            if (textView != null) {
                textView .setText(null);
            }

            android.widget.TextView textView2 = this.accountText;
            if (textView2 != null) {
                textView2 .setText(null);
            }

            android.widget.TextView textView3 = this.levelText;
            if (textView3 != null) {
                textView3 .setText(null);
            }

            ImageLoaderHelper.INSTANCE.dispose(this .labelImage1);
            ImageLoaderHelper.INSTANCE.dispose(this .labelImage2);
            ImageLoaderHelper.INSTANCE.dispose(this .labelImage3);

            EventBus.Companion.getInstance().unsubscribe(this.subscription);
            rx.Subscription subscription = this.eventSubscription;

            if (subscription != null) {
                subscription .unsubscribe();
            }
        }

        /**
         * Fills the views from the item and the session, and is re-run on avatar changes. Example:
         * with a blank session nickname and nick_name "Ann", the name text is the person_nickname
         * string followed by "Ann".
         */
        public final void bindInfo(UserInfo item) {

            String nickname;
            // Определить nickname - либо хранится в сессии, либо подставить из item модели
            /// сохраненный nickname из сесии
            nickname = LoginManager.Companion
                    .getInstance(itemView.getContext()).getNickname();

            // isBlank treats empty and whitespace-only nicknames as missing, so the model's
            // nick_name is used for them.
            if (nickname == null || StringsKt.isBlank(nickname)) {  // если в сессии пусто

                //  то устанавливаем  в имя label
                // Nickname: + nick_name
                String nickname2 = this .itemView.getContext().getString(com.syvivel.leisureTime.R.string.person_nickname)
                        + item.getNick_name();

                android.widget.TextView textView = this.nameText;

                if (textView != null) {
                    textView.setText(nickname2);
                }
            } else {  // иначе nickname берется из сесии
                String nickname3 = this .itemView.getContext().getString(com.syvivel.leisureTime.R.string.person_nickname)
                        + nickname;

                android.widget.TextView textView2 = this.nameText;

                if (textView2 != null) {
                    textView2 .setText(nickname3);
                }
            }

            // Маскировать имя аккаунта

            String maskedUserName = TextFormatter.instance
                    .maskMiddle(item.getUser_name());

            StringBuilder sb = new StringBuilder();

            sb.append(this.itemView.getContext().getString(com.syvivel.leisureTime.R.string.person_account));
            sb.append(maskedUserName);

            String accountTitle = sb.toString();

            android.widget.TextView textView3 = this.accountText;

            if (textView3 != null) {

                textView3.setText(String.valueOf(accountTitle));
            }

            android.widget.TextView textView4 = this.levelText;
            if (textView4 != null) {

                textView4 .setText(item.getLevel());
            }

            // аватар из сессии, если он там есть, иначе из модели

            String avatarUrl = LoginManager.Companion.getInstance(itemView.getContext()).getThirdAvatar();
            if (avatarUrl == null || StringsKt.isBlank(avatarUrl)) {
                ImageLoaderHelper.INSTANCE.loadCircleUrl(this .headImage, item.getHead_portrait());
            } else {
                ImageLoaderHelper.INSTANCE.loadCircleUrl(this .headImage, avatarUrl);
            }

            // loadColumnLabels fills the three label image views from the item's label image list.
            loadColumnLabels(item.getLabel_images(), this .labelImage1, this .labelImage2, this .labelImage3);
        }

        // Обновляем информацию пользователя
        private static void onHeadPortraitChanged(Object item, PersonInfoViewHolder holder, AvatarChangedEvent event) {
            // This subscription exists only after bind's UserInfo check has passed, so the cast
            // applies to the item captured there.
            UserInfo userInfo = (UserInfo) item;
            userInfo.setHead_portrait(event .getHeadPortrait());
            holder .bindInfo(userInfo);
        }

        private static void onInfoClick(PersonInfoViewHolder holder, View clicked) {

            // Records the "person_info" analytics event with a fixed label before navigating.
            AnalysisUtil.INSTANCE.trackEvent(holder .itemView.getContext(), "person_info", "个人信息入口");
            Navigator navigator = Navigator.instance;
            Context context = holder .itemView.getContext();
            navigator .openPage13(context);
        }

        private static void onFocusChange(View it, boolean hasFocus) {
            // The two-argument form applies the default focus highlight, unlike
            // ChildLabelPresenter's call with a scale and a background.
            AppUtils.instance.applyFocusState(it, hasFocus);
        }

        private static void onFocusRequested(PersonInfoViewHolder holder, FocusRequestEvent it) {
            View view = holder .itemView;
            if (view != null) {
                view .requestFocus();
            }
        }
    }
}
