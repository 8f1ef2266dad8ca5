/*
 * Binds a CommonInterest item to a card showing a portrait, nickname, level, three label slots, a
 * follow button, a chat button and four program poster slots. Each bind first applies two channel
 * config flags that can hide the follow and chat buttons. It then wires their clicks and
 * subscribes to FocusStateEvent so the follow background keeps tracking the item's focus value.
 * The presenter's focusTag reaches setFocusView only for items marked first. Bind stores its event
 * bus subscriptions in holder fields that unbind ends, so each bind should be followed by an
 * unbind before the holder binds again.
 */
package app.presenter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.channel.ChannelConfig;
import app.common.EventBus;
import app.common.ImageLoaderHelper;
import app.event.FocusStateEvent;
import model.PersonSelectEvent;
import app.util.AppUtils;
import app.util.PromptHelper;
import app.util.Navigator;

import com.selrito.androidtv.mvp.data.CommonInterest;
import com.selrito.androidtv.mvp.data.Play;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import rx.Subscription;

import java.util.List;
import java.util.Objects;

/**
 * Card presenter whose holders bind CommonInterest items; the tag given at construction is read by
 * each holder while binding.
 */
public final class CommonInterestPresenter extends CardPresenter {

    /**
     * Passed to setFocusView only when the bound item's isFirst() is true; getFocusTag returns the
     * same value.
     */
    public final String focusTag;

    public CommonInterestPresenter(String focusTag) {
        super();
        this.focusTag = focusTag;
    }

    @Override
    public BaseViewHolder createHolder(final View view) {
        return new CommonInterestViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_interest_student_view;
    }

    public final String getFocusTag() {
        return focusTag;
    }

    /**
     * Declared as an inner, non-static class so bind can reach the enclosing presenter's focusTag.
     */
    public final class CommonInterestViewHolder extends BaseViewHolder {
        public final ImageView headImage;
        public final TextView levelText;
        public final TextView nickText;
        public final TextView followText;
        public final TextView chatText;

        /**
         * Three label slots that loadColumnLabels fills from the item's label_images list.
         */
        public final ImageView labelImage1;
        public final ImageView labelImage2;
        public final ImageView labelImage3;

        /**
         * Poster slots pair by number with the layouts below: bindProgram fills slot n from play
         * n, or hides layout n when the list is too short.
         */
        public final ImageView programImage1;
        public final ImageView programImage2;
        public final ImageView programImage3;
        public final ImageView programImage4;
        public final RelativeLayout programLayout1;
        public final RelativeLayout programLayout2;
        public final RelativeLayout programLayout3;
        public final RelativeLayout programLayout4;

        /**
         * Reassigned on every CommonInterest bind and ended in unbind, so bind and unbind should
         * alternate to keep one live subscription per holder.
         */
        public Subscription interestSubscription;
        /**
         * Assigned only when the item's is_reg_focus_init() is true, so it can be null at unbind,
         * which checks for that.
         */
        public Subscription registerFocusSubscription;

        /**
         * findViewById yields null when the inflated layout lacks an id, which is why most later
         * uses of these views are null-checked.
         */
        public CommonInterestViewHolder(final View view) {
            super(view);
            headImage = view.findViewById(R.id.img_head_portrait);
            levelText = view.findViewById(R.id.tv_level);
            nickText = view.findViewById(R.id.tv_nick_name);
            followText = view.findViewById(R.id.tv_guanzhu);
            chatText = view.findViewById(R.id.tv_siliao);

            labelImage1 = view.findViewById(R.id.il_iv_label1);
            labelImage2 = view.findViewById(R.id.il_iv_label2);
            labelImage3 = view.findViewById(R.id.il_iv_label3);

            programImage1 = view.findViewById(R.id.program1);
            programImage2 = view.findViewById(R.id.program2);
            programImage3 = view.findViewById(R.id.program3);
            programImage4 = view.findViewById(R.id.program4);

            programLayout1 = view.findViewById(R.id.program1_layout);
            programLayout2 = view.findViewById(R.id.program2_layout);
            programLayout3 = view.findViewById(R.id.program3_layout);
            programLayout4 = view.findViewById(R.id.program4_layout);
        }

        @Override
        public void bind(final Object item) {
            // With the hide-person flag set, the follow button is hidden.
            if (ChannelConfig.INSTANCE.getConfig().getHidePerson()) {
                if (followText != null) {
                    ExtensionUtilKt.gone(followText);
                }
            }

            // Same pattern for the chat button, driven by the hide-phone-lcn flag; neither flag
            // branch ever makes a button visible again.
            if (ChannelConfig.INSTANCE.getConfig().getHidePhoneLcn()) {
                if (chatText != null) {
                    ExtensionUtilKt.gone(chatText);
                }
            }

            // Any other item type leaves the card's content untouched; only the two hide flags
            // above still apply.
            if (item instanceof CommonInterest) {
                ImageLoaderHelper.INSTANCE.loadCircleUrl(headImage, ((CommonInterest) item).getHead_portrait());
                loadColumnLabels(((CommonInterest) item).getLabel_images(), labelImage1, labelImage2, labelImage3);
                if (nickText != null) {
                    nickText.setText(((CommonInterest) item).getNick_name());
                }
                if (levelText != null) {
                    levelText.setText(((CommonInterest) item).getLevel());
                }
                // An is_focus() of 1 selects one background and any other value selects the other;
                // the FocusStateEvent handler repeats the same choice, so later updates draw the
                // same way.
                if (((CommonInterest) item).is_focus() == 1) {
                    if (followText != null) {
                        followText.setBackgroundResource(R.drawable.common_interest_quxiaoguanzhu_background);
                    }
                } else {
                    if (followText != null) {
                        followText.setBackgroundResource(R.drawable.common_interest_guanzhu_background);
                    }
                }
                if (followText != null) {
                    // The listener is looked up when the click happens, not at bind time, and
                    // receives the whole item.
                    followText.setOnClickListener(v -> {
                        if (getPresenterListener() != null) {
                            getPresenterListener().onItemClick(item);
                        }
                    });
                }

                if (followText != null) {
                    ExtensionUtilKt.setTouchClickListener(followText);
                }

                if (chatText != null) {
                    chatText.setOnClickListener(v -> {
                        // The chat button does not navigate; it shows a prompt built from two
                        // string resources, using the card's context.
                        PromptHelper.INSTANCE.showLoginPrompt(view.getContext(), R.string.d_bind_classmate_res1, R.string.d_bind_classmate_res2);
                    });
                }

                if (chatText != null) {
                    ExtensionUtilKt.setTouchClickListener(chatText);
                }
                // An event whose id equals the item's id, compared with Objects.equals so two null
                // ids also match, writes the new focus value into the item and redraws the follow
                // background.
                interestSubscription = EventBus.Companion.getInstance().subscribe(FocusStateEvent.class, it -> {
                    if (Objects.equals(((CommonInterest) item).getId(), it.getId())) {
                        ((CommonInterest) item).set_focus(it.getFocus());
                        if (((CommonInterest) item).is_focus() == 1) {
                            if (followText == null) return;
                            followText.setBackgroundResource(R.drawable.common_interest_quxiaoguanzhu_background);
                        } else {
                            if (followText == null) return;
                            followText.setBackgroundResource(R.drawable.common_interest_guanzhu_background);
                        }
                    }
                });

                // Each slot gets its own index, so a list of one play shows only slot 0, and plays
                // past the fourth are never shown.
                List<Play> playList = ((CommonInterest) item).getPlay_list();

                bindProgram(view, programImage1, programLayout1, playList, 0);
                bindProgram(view, programImage2, programLayout2, playList, 1);
                bindProgram(view, programImage3, programLayout3, playList, 2);
                bindProgram(view, programImage4, programLayout4, playList, 3);

                // Only the first item claims initial focus, and only it subscribes to
                // PersonSelectEvent, which moves focus to its follow button on request.
                if (((CommonInterest) item).isFirst()) {
                    // Reached through CommonInterestPresenter.this because the holder is an inner
                    // class of the presenter.
                    setFocusView(view, CommonInterestPresenter.this.getFocusTag());
                }
                // This subscription depends only on is_reg_focus_init(), not on isFirst(). Focus
                // moves to the follow button only when the event's isReselect() is true.
                if (((CommonInterest) item).is_reg_focus_init()) {

                    registerFocusSubscription = EventBus.Companion.getInstance().subscribe(PersonSelectEvent.class, it -> {
                        if (it.isReselect() && followText != null) {
                            followText.requestFocus();
                        }
                    });

                }
            }
        }

        /**
         * Fills poster slot index from playList when the list is long enough. For example, with
         * two plays, slots 0 and 1 are filled and slots 2 and 3 are set GONE. Filled slots are set
         * VISIBLE, so a recycled view that hid a slot for a short list shows it again when a
         * longer list is bound later.
         */
        public final void bindProgram(final View view, final ImageView imageView, final RelativeLayout layout, List<Play> playList, int index) {
            // True when index is a valid position, i.e. index < size; an empty list hides all four
            // layouts.
            if (playList.size() >= index + 1) {
                Play play = playList.get(index);
                if (layout != null) {
                    layout.setVisibility(View.VISIBLE);
                }

                if (layout != null) {
                    // The lambda captures this bind's play; openProgram gets the program id, with
                    // null for its other two arguments.
                    layout.setOnClickListener(v -> Navigator.instance.openProgram(view.getContext(), null, play.getProgram_id(), null));
                }

                if (layout != null) {
                    ExtensionUtilKt.setTouchClickListener(layout);
                }

                // Not guarded by the layout null check, so the poster is requested even when its
                // layout view is missing.
                ImageLoaderHelper.INSTANCE.loadUri(imageView, play.getImage_vert(), 0);
                if (layout != null) {
                    layout.setOnFocusChangeListener((v, has) -> AppUtils.INSTANCE.applyFocusState(v, has));
                }
            } else {
                if (layout != null) {
                    layout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void unbind() {
            // Releases every image slot, including program slots hidden for a short list.
            ImageLoaderHelper.INSTANCE.dispose(headImage);
            ImageLoaderHelper.INSTANCE.dispose(labelImage1);
            ImageLoaderHelper.INSTANCE.dispose(labelImage2);
            ImageLoaderHelper.INSTANCE.dispose(labelImage3);
            ImageLoaderHelper.INSTANCE.dispose(programImage1);
            ImageLoaderHelper.INSTANCE.dispose(programImage2);
            ImageLoaderHelper.INSTANCE.dispose(programImage3);
            ImageLoaderHelper.INSTANCE.dispose(programImage4);
            if (levelText != null) {
                levelText.setText(null);
            }
            if (nickText != null) {
                nickText.setText(null);
            }
            if (followText != null) {
                followText.setText(null);
                followText.setOnFocusChangeListener(null);
                followText.setOnClickListener(null);
            }
            if (chatText != null) {
                chatText.setText(null);
                chatText.setOnFocusChangeListener(null);
                chatText.setOnClickListener(null);
            }
            if (programLayout1 != null) {
                programLayout1.setOnFocusChangeListener(null);
                programLayout1.setOnClickListener(null);
            }
            if (programLayout2 != null) {
                programLayout2.setOnFocusChangeListener(null);
                programLayout2.setOnClickListener(null);
            }
            if (programLayout3 != null) {
                programLayout3.setOnFocusChangeListener(null);
                programLayout3.setOnClickListener(null);
            }
            if (programLayout4 != null) {
                programLayout4.setOnFocusChangeListener(null);
                programLayout4.setOnClickListener(null);
            }
            // interestSubscription goes straight to EventBus.unsubscribe, while
            // registerFocusSubscription is null-checked because bind may not have created it.
            EventBus.Companion.getInstance().unsubscribe(interestSubscription);
            if (registerFocusSubscription != null) {
                registerFocusSubscription.unsubscribe();
            }
        }
    }


}
