/*
 * Drives the card page: it fetches the user's cards, lays them out as view items and binds a card
 * when one is chosen. changeCard reads a verify code from a saved card or from the input field and
 * sends a bindCard request. The response goes to applyChangeResult, which updates a saved card's
 * state and posts a CardUpdateEvent. inFlight and lastVerifyCode, shared between changeCard and
 * its observer, stop the same code from being sent twice while a request is pending. loadCards
 * feeds the list response through buildCardListItems into the view.
 */
package app.presenter;

import app.common.EventBus;
import app.common.Logger;
import app.util.AppUtils;

import com.selrito.androidtv.mvp.data.CardChangeData;
import com.selrito.androidtv.mvp.data.CardListData;
import com.selrito.androidtv.mvp.data.UserCard;
import com.selrito.androidtv.mvp.data.UserCardInputData;
import com.syvivel.leisureTime.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import network.ApiService;
import event.CardUpdateEvent;
import item.HeaderItem;
import item.IconItem;
import event.NullBackgroundEvent;
import item.TitleItem;
import card.CardCell;
import card.CardRow;

public final class CardPresenter extends BasePresenter {
    public final void onCardSelected(Object card) {
        changeCard(card);
    }

    /**
     * inFlight is true from a bindCard request until its onNext or onError. While it is true, a
     * repeat of lastVerifyCode is dropped, but a different code still goes out.
     */
    public boolean inFlight;
    public String lastVerifyCode = "";

    public final void changeCard(Object card) {
        Logger.warnWithTag("ChangeCard", "Invoke");
        if (card == null) {
            return;
        }

        String verifyCode;

        // A saved card supplies its verify code and the input field its typed content. Any other
        // type is ignored before any state changes.
        if (card instanceof UserCard) {
            verifyCode = ((UserCard) card).getVerify_code();
        } else {
            if (!(card instanceof UserCardInputData)) {
                return;
            }
            verifyCode = ((UserCardInputData) card).getInput_content();
        }

        // Example: tapping card "A1" twice quickly sends one request. Tapping "A1" and then "B2"
        // sends two, and lastVerifyCode becomes "B2".
        if (inFlight && Intrinsics.areEqual(this.lastVerifyCode, verifyCode)) {
            return;
        }

        this.inFlight = true;
        this.lastVerifyCode = verifyCode;

        BasePresenter.request$default(this, ApiService.instance.bindCard(verifyCode), new DataObserver<CardChangeData>() {
            // Nothing happens here; the response is handled in onNext.
            @Override
            public void onSuccess(CardChangeData t) {
            }

            @Override
            public void onNext(CardChangeData t) {
                DataObserver.DefaultImpls.onNext(this, t);
                // Both onNext and onError clear inFlight, so the duplicate guard only spans the
                // pending request.
                inFlight = false;

                applyChangeResult(card, t);
            }

            @Override
            public void onError(Throwable e) {
                DataObserver.DefaultImpls.onError(this, e);
                inFlight = false;
            }
        }, null, null, false, false, 60, null);
    }

    /**
     * Only a UserCard is updated and announced. A result for the input field changes nothing here.
     */
    public final void applyChangeResult(Object card, CardChangeData result) {
        boolean shouldNotify = false;
        if (card instanceof UserCard) {
            shouldNotify = true;
            // Return code "0" or "43014" sets the card's used flag to "1", and "43005" sets
            // over_time. Any other code leaves the card unchanged, but the event below is still
            // posted for every UserCard.
            if (Intrinsics.areEqual(result.getReturn_code(), "0") || Intrinsics.areEqual(result.getReturn_code(), "43014")) {
                ((UserCard) card).set_used("1");
            } else if (Intrinsics.areEqual(result.getReturn_code(), "43005")) {
                ((UserCard) card).setOver_time(true);
            }
        }

        if (shouldNotify) {
            EventBus.Companion.getInstance().post(new CardUpdateEvent((UserCard) card));
        }
    }

    /**
     * On success the attached view, if any, receives the rebuilt list. The callback runs only when
     * request is true and only after success; errors just go to the default handler.
     */
    public final void loadCards(boolean request, Function0<Unit> callback) {
        BasePresenter.request$default(this, ApiService.instance.getCardList(), new DataObserver<CardListData>() {
            @Override
            public void onNext(CardListData data) {
                DataObserver.DefaultImpls.onNext(this, data);
            }

            @Override
            public void onSuccess(CardListData t) {
                ListPageView view = getView();
                if (view != null) view.setItems(buildCardListItems(t));
                if (request) callback.invoke();
            }

            @Override
            public void onError(Throwable e) {
                DataObserver.DefaultImpls.onError(this, e);
            }
        }, null, null, false, false, 60, null);
    }

    /**
     * Items in order: a spacer, the input-field row, a spacer, the logo icon, a spacer, then card
     * rows with a spacer after each (or an empty-state spacer and placeholder), and finally the
     * gold-exchange title.
     */
    public final ArrayList<Object> buildCardListItems(CardListData data) {
        AppUtils utils = AppUtils.instance;
        ArrayList<Object> items = new ArrayList<>();

        ArrayList<CardCell> cells = new ArrayList<CardCell>();

        // 卡片输入框
        items.add(new HeaderItem(-1, utils.scale(64)));
        // The input row holds a single cell that is 1740 wide at x 90, carrying an empty
        // UserCardInputData.
        CardRow row = new CardRow(-1, utils.scale(358));
        row.setCells(cells);
        items.add(row);
        CardCell cell = new CardCell();
        cell.setWidth(utils.scale(1740));
        cell.setHeight(-1);
        cell.setX(utils.scale(90));
        cell.setData(new UserCardInputData(""));
        cells.add(cell);

        // Tv Logo
        items.add(new HeaderItem(-1, utils.scale(80)));
        IconItem icon = new IconItem(R.drawable.tv_logo, null, R.string.card_list_title, 0, 0);
        items.add(icon);

        // 卡片列表
        items.add(new HeaderItem(-1, utils.getWidthWithoutBorder(45)));
        // Cards go two per row: an even position opens a new row at x 90, and the odd one after it
        // sits at 90 + 893 = 983. With five cards, rows start at positions 0, 2 and 4, and card 4
        // is alone in the third row.
        if (data.getUser_card_list().isEmpty() == false) {
            List<UserCard> userCards = data.getUser_card_list();
            int x = 90;
            for (int n = 0, size = userCards.size(); n < size; ++n) {
                int position = n;
                UserCard card = userCards.get(n);
                // Each card's number is set to its index in the response list.
                card.setNumber(position);
                if (position % 2 == 0) {
                    row = new CardRow(-1, utils.getWidthWithBorder(340));
                    cells = new ArrayList<CardCell>();
                    row.setCells(cells);
                    items.add(row);
                    items.add(new HeaderItem(-1, utils.getWidthWithoutBorder(45)));
                    x = 90;
                }
                cell = new CardCell();
                cell.setWidth(utils.getWidthWithBorder(847));
                cell.setHeight(-1);
                cell.setX(utils.getSafeWidth(x));
                cell.setData(card);
                cells.add(cell);
                x += 893;
            }
        } else {
            // With no cards, a spacer and a NullBackgroundEvent item take the list's place.
            items.add(new HeaderItem(-1, utils.scale(113)));
            items.add(new NullBackgroundEvent(0));
        }

        // 金币兑换
        items.add(new TitleItem(utils.getString2(R.string.gold_exchange)));

        return items;
    }
}
