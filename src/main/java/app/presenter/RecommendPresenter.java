/*
 * Builds the home recommendation page and checks for an app update. loadRecommend sends two
 * requests in turn. The first fetches recommend data, which buildItems turns into layout rows that
 * replace the view's items. The second is an update check that shows a dialog when the server's
 * version number is higher than the installed version code. buildItems places up to four optional
 * sections (recommend cards at server-given positions, a column row, rebo rows and zhuanlan
 * sections) between a top spacer and a closing title. It records the last playable recommend card
 * in pendingItem, which loadRecommend then hands to its onVideoItem consumer.
 */
package app.presenter;

import android.content.Context;

import com.selrito.androidtv.mvp.data.AppUpdateData;
import com.selrito.androidtv.mvp.data.Column;
import com.selrito.androidtv.mvp.data.Detail;
import com.selrito.androidtv.mvp.data.Rebo;
import com.selrito.androidtv.mvp.data.Recommend;
import com.selrito.androidtv.mvp.data.RecommendData;
import com.selrito.androidtv.mvp.data.Zhuanlan;
import com.syvivel.leisureTime.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import card.CardCell;
import card.CardRow;
import item.HeaderItem;
import item.IconItem;
import model.RecommendVideoItem;
import item.TitleItem;
import player.PlayerSource;
import app.util.AppUtils;
import app.util.LoginManager;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import network.ApiService;

public final class RecommendPresenter extends BasePresenter {

	// last recommend card that carries a playable video
	public RecommendVideoItem pendingItem;

	/**
	 * callback must be non-null but runs only when invokeCallback is true. onVideoItem may be
	 * null, and it receives the pending card only after the items have been set.
	 */
	public final void loadRecommend(final boolean invokeCallback, final Function0<Unit> callback, final Function1<? super RecommendVideoItem, Unit> onVideoItem) {
		Intrinsics.checkNotNullParameter(callback, "callback");
		BasePresenter.request$default(
				this,
				ApiService.instance.getRecommendData(),
				new DataObserver<RecommendData>() {
					@Override
					public void onNext(RecommendData recommendData) {
						DataObserver.DefaultImpls.onNext(this, recommendData);
					}

					@Override
					public void onSuccess(RecommendData t) {
						Intrinsics.checkNotNullParameter(t, "t");
						// buildItems runs only when a view is attached, so pendingItem is
						// refreshed only in that case.
						ListPageView view = RecommendPresenter.this.getView();
						if (view != null) {
							view.setItems(RecommendPresenter.this.buildItems(t));
						}
						if (invokeCallback) {
							callback.invoke();
						}
						// Reads whatever card the latest buildItems call stored; nothing here
						// resets it between loads.
						RecommendVideoItem videoItem = RecommendPresenter.this.pendingItem;
						if (videoItem != null) {
							Function1<? super RecommendVideoItem, Unit> consumer = onVideoItem;
							if (consumer != null) {
								consumer.invoke(videoItem);
							}
						}
					}

					@Override
					public void onError(Throwable e) {
						DataObserver.DefaultImpls.onError(this, e);
					}
				},
				"RecommendData",
				RecommendData.class,
				false,
				false,
				48,
				null);

		BasePresenter.request$default(
				this,
				ApiService.instance.checkAppUpdate(),
				new DataObserver<AppUpdateData>() {
					@Override
					public void onNext(AppUpdateData appUpdateData) {
						DataObserver.DefaultImpls.onNext(this, appUpdateData);
					}

					@Override
					public void onSuccess(AppUpdateData t) {
						Context context;
						Intrinsics.checkNotNullParameter(t, "t");
						try {
							// For example, a server version_number of "12" against installed code
							// 11 shows the dialog, while "11" or lower does not.
							if (Integer.parseInt(t.getVersion_number()) > com.blankj.utilcode.util.AppUtils.getAppVersionCode()) {
								LoginManager loginManager = LoginManager.INSTANCE;
								ListPageView view = RecommendPresenter.this.getView();
								if (view != null) {
									// Without a view, the dialog receives a null context.
									context = view.getContext();
								} else {
									context = null;
								}
								loginManager.showUpdateDialog(context, t);
							}
						} catch (Exception ignored) {
							// a malformed version number skips the update prompt
						}
					}

					@Override
					public void onError(Throwable e) {
						DataObserver.DefaultImpls.onError(this, e);
					}
				},
				null,
				null,
				false,
				false,
				60,
				null);
	}

	/**
	 * Changes the response objects while building (event tags, top labels, blanked images) and
	 * sets pendingItem as a side effect.
	 */
	public final ArrayList<Object> buildItems(RecommendData recommendData) {
		ArrayList<Object> items = new ArrayList<>();
		AppUtils appUtils = AppUtils.instance;
		// The top spacer is always first, even when every section below is empty.
		items.add(new HeaderItem(-1, appUtils.scale(appUtils.getMargin())));

		if (!recommendData.getRecommend_list().isEmpty()) {
			ArrayList recommendCells = new ArrayList();
			CardRow recommendRow = new CardRow(-1, appUtils.getWidthWithBorder(754));
			// Cards share one row at server-given positions. Entries for which parseFourInts
			// returns null are skipped.
			for (Recommend recommend : recommendData.getRecommend_list()) {
				recommend.setUmeng_event("recommend_rec");
				AppUtils cellUtils = AppUtils.instance;
				// x, y, width and height of the card
				int[] position = cellUtils.parseFourInts(recommend.getCoordinate_position());
				if (position != null) {
					CardCell cardCell = new CardCell();
					cardCell.setWidth(cellUtils.getWidthWithBorder(position[2]));
					cardCell.setHeight(cellUtils.getWidthWithBorder(position[3]));
					cardCell.setX(cellUtils.getSafeWidth(position[0]));
					cardCell.setY(cellUtils.getSafeWidth(position[1]));
					// A non-empty video URL turns the card into a playable item. pendingItem is
					// overwritten at each match, so the last such card in the list wins.
					if (!(recommend.getVideo_url() == null || recommend.getVideo_url().length() == 0)) {
						PlayerSource playerSource = new PlayerSource(recommend.getVideo_url(), recommend.getItem_name(), 0L, 0, 0L, 0L, null, null, 252, null);
						RecommendVideoItem recommendVideoItem = new RecommendVideoItem(recommend.getItem_img(), true, playerSource, recommend, false, false, null, false);
						this.pendingItem = recommendVideoItem;
						cardCell.setData(recommendVideoItem);
					} else {
						cardCell.setData(recommend);
					}
					recommendCells.add(cardCell);
				}
			}
			recommendRow.setCells(recommendCells);
			items.add(recommendRow);
		}

		if (!recommendData.getColumn_list().isEmpty()) {
			ArrayList columnCells = new ArrayList();
			AppUtils columnUtils = AppUtils.instance;
			items.add(new HeaderItem(-1, columnUtils.getWidthWithoutBorder(45)));
			CardRow columnRow = new CardRow(-1, columnUtils.getWidthWithBorder(292));
			Iterator<Column> iterator = recommendData.getColumn_list().iterator();
			// Column cards are 253 wide, with a gap of 44 after the first three and 45 after later
			// ones, giving x = 90, 387, 684, 981, 1279.
			int x = 90;
			int index = 0;
			while (iterator.hasNext()) {
				int nextIndex = index + 1;
				// Guards the running index against int overflow, in the same way Kotlin's indexed
				// iteration does.
				if (index < 0) {
					CollectionsKt.throwIndexOverflow();
				}
				Column column = (Column) iterator.next();
				column.setUmeng_event("recommend_column");
				CardCell cardCell = new CardCell();
				AppUtils cellUtils = AppUtils.instance;
				cardCell.setWidth(cellUtils.getWidthWithBorder(253));
				cardCell.setHeight(cellUtils.getWidthWithBorder(292));
				cardCell.setX(cellUtils.getSafeWidth(x));
				cardCell.setData(column);
				columnCells.add(cardCell);
				x += 253;
				if (index <= 2) {
					x += 44;
				} else {
					x += 45;
				}
				index = nextIndex;
			}
			columnRow.setCells(columnCells);
			items.add(columnRow);
		}

		if (!recommendData.getRebo_list().isEmpty()) {
			ArrayList reboCells = new ArrayList();
			List<Rebo> rebo_list = recommendData.getRebo_list();
			// Rank counter shared by both rebo rows. The first seven entries, in list order, get
			// labels 1 to 7, and every later entry gets 0.
			int topLabel = 0;
			int size = rebo_list.size();
			AppUtils reboUtils = AppUtils.instance;
			items.add(new HeaderItem(-1, reboUtils.getWidthWithoutBorder(53)));
			items.add(new IconItem(Integer.valueOf(R.drawable.tv_logo), null, R.string.rebo_title, 0, 0));
			items.add(new HeaderItem(-1, reboUtils.getWidthWithoutBorder(34)));
			CardRow reboRow = new CardRow(-1, reboUtils.getWidthWithBorder(318));
			// the first three entries get the wide cards
			List<Rebo> topRebos = recommendData.getRebo_list();
			// With fewer than three entries, all of them go into the wide row and the narrow row
			// is omitted.
			if (size >= 3) {
				topRebos = topRebos.subList(0, 3);
			}
			int x = 90;
			for (Rebo rebo : topRebos) {
				CardCell cardCell = new CardCell();
				AppUtils cellUtils = AppUtils.instance;
				cardCell.setWidth(cellUtils.getWidthWithBorder(550));
				cardCell.setHeight(cellUtils.getWidthWithBorder(318));
				cardCell.setX(cellUtils.getSafeWidth(x));
				if (topLabel <= 6) {
					topLabel++;
					rebo.setTop_label(topLabel);
				} else {
					rebo.setTop_label(0);
				}
				// Wide cards clear the vertical image; the narrow cards below clear the horizontal
				// one.
				rebo.setImage_vert("");
				cardCell.setData(rebo);
				reboCells.add(cardCell);
				x += 595;
			}
			reboRow.setCells(reboCells);
			items.add(reboRow);

			// Entries from the fourth onward go into a row of narrow cards spaced 357 apart.
			// Exactly three entries still add this row, with no cells.
			if (size >= 3) {
				ArrayList moreCells = new ArrayList();
				AppUtils moreUtils = AppUtils.instance;
				items.add(new HeaderItem(-1, moreUtils.getWidthWithoutBorder(45)));
				CardRow moreRow = new CardRow(-1, moreUtils.getWidthWithBorder(427));
				int moreX = 90;
				for (Rebo rebo : recommendData.getRebo_list().subList(3, size)) {
					CardCell cardCell = new CardCell();
					AppUtils cellUtils = AppUtils.instance;
					cardCell.setWidth(cellUtils.getWidthWithBorder(312));
					cardCell.setHeight(cellUtils.getWidthWithBorder(427));
					cardCell.setX(cellUtils.getSafeWidth(moreX));
					if (topLabel <= 6) {
						topLabel++;
						rebo.setTop_label(topLabel);
					} else {
						rebo.setTop_label(0);
					}
					rebo.setImage_hori("");
					cardCell.setData(rebo);
					moreCells.add(cardCell);
					moreX += 357;
				}
				moreRow.setCells(moreCells);
				items.add(moreRow);
			}
		}

		if (!recommendData.getZhuanlan_list().isEmpty()) {
			// Every zhuanlan gets spacers and an icon with its name, but only styles "6" and "5"
			// add cards, so any other style shows a heading with nothing under it.
			for (Zhuanlan zhuanlan : recommendData.getZhuanlan_list()) {
				AppUtils sectionUtils = AppUtils.instance;
				items.add(new HeaderItem(-1, sectionUtils.getWidthWithoutBorder(81)));
				items.add(new IconItem(Integer.valueOf(R.drawable.tv_logo), zhuanlan.getName(), 0, 0, 0));
				items.add(new HeaderItem(-1, sectionUtils.getWidthWithoutBorder(37)));

				// style "6": rows of three wide cards
				if (Intrinsics.areEqual(zhuanlan.getStyle(), "6")) {
					ArrayList detailCells = new ArrayList();
					CardRow detailRow = new CardRow(-1, sectionUtils.getWidthWithBorder(318));
					int x = 90;
					for (Detail detail : zhuanlan.getDetail_list()) {
						detail.setUmeng_event("recommend_zhuanlan");
						// Flushes a full row before adding a fourth card. Seven details give rows
						// of 3, 3 and 1 with a spacer between rows, and an empty list still adds
						// one empty row.
						if (detailCells.size() == 3) {
							detailRow.setCells(detailCells);
							items.add(detailRow);
							AppUtils rowUtils = AppUtils.instance;
							items.add(new HeaderItem(-1, rowUtils.getWidthWithoutBorder(45)));
							detailCells = new ArrayList();
							detailRow = new CardRow(-1, rowUtils.getWidthWithBorder(318));
							x = 90;
						}
						CardCell cardCell = new CardCell();
						AppUtils cellUtils = AppUtils.instance;
						cardCell.setWidth(cellUtils.getWidthWithBorder(550));
						cardCell.setHeight(cellUtils.getWidthWithBorder(318));
						cardCell.setX(cellUtils.getSafeWidth(x));
						cardCell.setData(detail);
						detailCells.add(cardCell);
						x += 595;
					}
					detailRow.setCells(detailCells);
					items.add(detailRow);
				}

				// style "5": rows of five narrow cards
				if (Intrinsics.areEqual(zhuanlan.getStyle(), "5")) {
					ArrayList detailCells = new ArrayList();
					AppUtils rowUtils = AppUtils.instance;
					CardRow detailRow = new CardRow(-1, rowUtils.getWidthWithBorder(428));
					int x = 90;
					for (Detail detail : zhuanlan.getDetail_list()) {
						// Same flushing at five: twelve details give rows of 5, 5 and 2, with x
						// reset to 90 at each new row.
						if (detailCells.size() == 5) {
							detailRow.setCells(detailCells);
							items.add(detailRow);
							AppUtils nextRowUtils = AppUtils.instance;
							items.add(new HeaderItem(-1, nextRowUtils.getWidthWithoutBorder(45)));
							detailCells = new ArrayList();
							detailRow = new CardRow(-1, nextRowUtils.getWidthWithBorder(428));
							x = 90;
						}
						CardCell cardCell = new CardCell();
						AppUtils cellUtils = AppUtils.instance;
						cardCell.setWidth(cellUtils.getWidthWithBorder(312));
						cardCell.setHeight(cellUtils.getWidthWithBorder(428));
						cardCell.setX(cellUtils.getSafeWidth(x));
						cardCell.setData(detail);
						detailCells.add(cardCell);
						x += 357;
					}
					detailRow.setCells(detailCells);
					items.add(detailRow);
				}
			}
		}

		// The title item always closes the list, after every optional section.
		TitleItem titleItem = new TitleItem(AppUtils.instance.getString2(R.string.title_main_rec));
		items.add(titleItem);
		return items;
	}
}
