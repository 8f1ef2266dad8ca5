/*
 * Loads one program's details and turns them into the ordered list of layout items a ListPageView
 * shows: back title, a top row with a preview player and an info card, episode rows, teacher and
 * related sections, then a title. loadDetail stores the program id, requests the data and, on
 * success, runs buildItems and replaces the view's items. buildItems records the program base
 * info, resolves the column id, tags each video and refills the shared video list, which
 * getProgramBaseInfo and getVideos expose afterwards. reportProgramAction sends a program action
 * for a logged-in user and otherwise asks the fragment to show the login window.
 */
package app.presenter;

import com.selrito.androidtv.mvp.data.ProgramBaseInfo;
import com.selrito.androidtv.mvp.data.RelatedProgram;
import com.selrito.androidtv.mvp.data.ShowDetailsData;
import com.selrito.androidtv.mvp.data.Video;
import com.selrito.androidtv.ui.fragment.BaseFragment;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import app.common.EventBus;
import app.common.Logger;
import card.CardCell;
import card.CardRow;
import app.model.BackTitleEvent;
import item.HeaderItem;
import item.IconItem;
import model.RecommendVideoItem;
import item.TitleItem;
import player.PlayerSource;
import app.util.AppUtils;
import app.util.ColumnUtil;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import network.ApiService;

public final class ProgramDetailPresenter extends BasePresenter {

	/**
	 * Used to tag videos and to report actions. buildItems fills it only when it is null or empty,
	 * so a value set through setColumnId before a load takes precedence.
	 */
	public String columnId;

	/**
	 * Set by loadDetail before its request so that buildItems, run on success, can stamp it on
	 * each video.
	 */
	public String programId;

	/**
	 * Null until the first buildItems call; read it through getProgramBaseInfo, which throws while
	 * it is unset.
	 */
	public ProgramBaseInfo programBaseInfo;

	/**
	 * Cleared and refilled on each build rather than replaced, so a list obtained from getVideos
	 * keeps reflecting the latest load.
	 */
	public final ArrayList<Video> videos = new ArrayList();

	/**
	 * Builds the page in display order and changes the response objects along the way (ids,
	 * labels, flags, images). The returned items and the stored videos therefore share the same
	 * Video objects.
	 */
	public final ArrayList<Object> buildItems(ShowDetailsData showDetailsData) {
		ArrayList<Object> items = new ArrayList<>();
		setProgramBaseInfo(showDetailsData.getProgram_info().getProgram_base_info());
		String currentColumnId = this.columnId;
		if (currentColumnId == null || currentColumnId.length() == 0) {
			this.columnId = ColumnUtil.instance.resolveColumnId(getProgramBaseInfo().getColumn_id(), getProgramBaseInfo().getColumn_ids());
		}

		Collection videoList = showDetailsData.getProgram_info().getVideo_list();
		if (videoList != null && !videoList.isEmpty()) {
			for (Video video : showDetailsData.getProgram_info().getVideo_list()) {
				video.setProgramID(this.programId);
				video.setColumnID(this.columnId);
				video.setProgramName(getProgramBaseInfo().getName());
			}
		}

		// Clearing first keeps a reload from appending the new episodes after the old ones.
		this.videos.clear();
		this.videos.addAll(showDetailsData.getProgram_info().getVideo_list());

		BackTitleEvent backTitleEvent = new BackTitleEvent(getProgramBaseInfo().getName(), 0, false);
		items.add(backTitleEvent);

		AppUtils appUtils = AppUtils.instance;
		items.add(new HeaderItem(-1, appUtils.getWidthWithoutBorder(40)));
		CardRow topRow = new CardRow(-1, appUtils.getWidthWithBorder(542));
		ArrayList topCells = new ArrayList();

		// The player cell exists only when there is at least one episode, and it always plays the
		// first video in the list.
		if (!showDetailsData.getProgram_info().getVideo_list().isEmpty()) {
			CardCell playerCell = new CardCell();
			playerCell.setWidth(appUtils.getWidthWithBorder(862));
			playerCell.setHeight(-1);
			playerCell.setX(appUtils.getSafeWidth(90));
			// allowed preview time in milliseconds, -1 when unlimited
			long limitDuration = Long.parseLong(getProgramBaseInfo().getAllow_time()) > 0 ? Long.parseLong(getProgramBaseInfo().getAllow_time()) * 1000 : -1L;
			// With the limit computed above, an allow_time of 30 gives 30000 ms, and 0 or a
			// negative value gives -1. A non-numeric allow_time makes Long.parseLong throw out of
			// buildItems.
			Logger.infoWithTag("LimitDuration", "\u5c0f\u7a97\u53e3Limit:" + limitDuration);
			// The new badge is set only when is_new equals "1", and the purchased flag only when
			// is_buy equals 1.
			playerCell.setData(new RecommendVideoItem(getProgramBaseInfo().getImage_hori(), false, new PlayerSource(showDetailsData.getProgram_info().getVideo_list().get(0).getPlay_url(), showDetailsData.getProgram_info().getVideo_list().get(0).getName(), limitDuration, 1, 0L, 0L, showDetailsData.getProgram_info().getVideo_list().get(0), null, 160, null), null, false, Intrinsics.areEqual(getProgramBaseInfo().is_new(), "1"), getProgramBaseInfo().getPay_type(), getProgramBaseInfo().is_buy() == 1));
			topCells.add(playerCell);
		}

		// The info cell is added even when there are no episodes, so the top row always has at
		// least this one cell.
		CardCell infoCell = new CardCell();
		infoCell.setWidth(appUtils.scale(880));
		infoCell.setHeight(-1);
		infoCell.setX(appUtils.scale(1006));
		infoCell.setY(appUtils.scale(0));

		// Copies the buy, favorite and good flags from the stored base info onto the object the
		// info cell displays.
		ProgramBaseInfo baseInfo = showDetailsData.getProgram_info().getProgram_base_info();
		baseInfo.set_buy(getProgramBaseInfo().is_buy());
		baseInfo.set_favorite(getProgramBaseInfo().is_favorite());
		baseInfo.set_good(getProgramBaseInfo().is_good());
		infoCell.setData(baseInfo);
		topCells.add(infoCell);

		topRow.setCells(topCells);
		items.add(topRow);

		// The episode header and rows appear only when there are episodes; the header text
		// includes the episode count.
		if (!showDetailsData.getProgram_info().getVideo_list().isEmpty()) {
			items.add(new HeaderItem(-1, appUtils.getWidthWithoutBorder(84)));
			items.add(new IconItem(Integer.valueOf(R.drawable.icon_play_1), "\u9009\u96c6\u64ad\u653e \u4e28 \u5171" + showDetailsData.getProgram_info().getVideo_list().size() + "\u96c6", 0, 0, 0));
			items.add(new HeaderItem(-1, appUtils.getWidthWithoutBorder(36)));

			// two episodes per row
			int chunkIndex = 0;
			// Each chunk holds up to two videos, so an odd count leaves one video in the last
			// chunk: five episodes give rows of 2, 2 and 1.
			for (Object chunkObject : ExtensionUtilKt.chunked(showDetailsData.getProgram_info().getVideo_list(), 2)) {
				int nextIndex = chunkIndex + 1;
				if (chunkIndex < 0) {
					CollectionsKt.throwIndexOverflow();
				}
				List chunk = (List) chunkObject;
				CardRow episodeRow = new CardRow(-1, AppUtils.instance.getWidthWithBorder(210));
				ArrayList episodeCells = new ArrayList();
				// Zero-based episode index that carries across rows; chunk 2 starts at episode 4.
				int episode = chunkIndex * 2;
				// Left offset of the first cell. The next cell moves right by 893, so the two
				// cells sit at 90 and 983 before getSafeWidth is applied.
				int x = 90;
				Iterator iterator = chunk.iterator();
				while (iterator.hasNext()) {
					Video video = (Video) iterator.next();
					CardCell episodeCell = new CardCell();
					AppUtils cellUtils = AppUtils.instance;
					episodeCell.setWidth(cellUtils.getWidthWithBorder(848));
					episodeCell.setHeight(cellUtils.getWidthWithBorder(210));
					episodeCell.setX(cellUtils.getSafeWidth(x));
					// Only the first episode is preselected and can get the free label. The label
					// is hidden when the program is bought or its pay type is anything other than
					// "0"; otherwise it shows when allow_time parses to 9999 or more.
					if (episode == 0) {
						if (getProgramBaseInfo().is_buy() == 1 || !Intrinsics.areEqual(getProgramBaseInfo().getPay_type(), "0")) {
							video.setDisPlayFreeLabel(false);
						} else {
							video.setDisPlayFreeLabel(Integer.parseInt(getProgramBaseInfo().getAllow_time()) >= 9999);
						}
						video.setSelect(true);
					}
					// The label uses the one-based number with a leading 0 below 10, so index 0
					// gives 01 and index 9 gives 10.
					video.setPosition(episode < 9 ? "\u7b2c0" + (episode + 1) + "\u96c6\uff1a" : "\u7b2c" + (episode + 1) + "\u96c6\uff1a");
					video.setEpisode(episode);
					video.setRxTag(EventBus.Companion.getInstance().getRxTag());
					if (!ExtensionUtilKt.isImageUrl(video.getVideo_img())) {
						video.setVideo_img(getProgramBaseInfo().getImage_hori());
					}
					episodeCell.setData(video);
					episodeCells.add(episodeCell);

					x += 893;
					episode++;
				}
				episodeRow.setCells(episodeCells);
				items.add(episodeRow);
				// A spacer follows every episode row, including the last one.
				items.add(new HeaderItem(-1, AppUtils.instance.getWidthWithoutBorder(45)));
				chunkIndex = nextIndex;
			}
		}

		AppUtils sectionUtils = AppUtils.instance;
		items.add(new HeaderItem(-1, sectionUtils.getWidthWithoutBorder(35)));
		// The teacher section needs teacher info that is non-null and has a non-empty id.
		if (showDetailsData.getTeacher_info() != null && showDetailsData.getTeacher_info().getId().length() > 0) {
			items.add(new IconItem(Integer.valueOf(R.drawable.icon_teacher), sectionUtils.getString2(R.string.teacher_description), 0, 0, 0));
			items.add(new HeaderItem(-1, sectionUtils.getWidthWithoutBorder(36)));
			CardRow teacherRow = new CardRow(-1, sectionUtils.getWidthWithBorder(380));
			ArrayList teacherCells = new ArrayList();
			CardCell teacherCell = new CardCell();
			AppUtils teacherUtils = AppUtils.instance;
			teacherCell.setWidth(teacherUtils.getWidthWithBorder(1740));
			teacherCell.setHeight(-1);
			teacherCell.setData(showDetailsData.getTeacher_info());
			teacherCell.setX(teacherUtils.getSafeWidth(90));
			teacherCells.add(teacherCell);
			teacherRow.setCells(teacherCells);
			items.add(teacherRow);
		}

		// All related programs share one row, placed at x = 90, 447, 804 and so on in steps of
		// 357.
		if (!showDetailsData.getProgram_info().getRelated_program_list().isEmpty()) {
			items.add(new HeaderItem(-1, sectionUtils.getWidthWithoutBorder(81)));
			items.add(new IconItem(Integer.valueOf(R.drawable.icon_book), sectionUtils.getString2(R.string.related_recommendation), 0, 0, 0));
			items.add(new HeaderItem(-1, sectionUtils.getWidthWithoutBorder(43)));
			CardRow relatedRow = new CardRow(-1, sectionUtils.getWidthWithBorder(499));
			ArrayList relatedCells = new ArrayList();
			int relatedX = 90;
			for (RelatedProgram relatedProgram : showDetailsData.getProgram_info().getRelated_program_list()) {
				CardCell relatedCell = new CardCell();
				AppUtils relatedUtils = AppUtils.instance;
				relatedCell.setWidth(relatedUtils.getWidthWithBorder(312));
				relatedCell.setHeight(-1);
				relatedCell.setX(relatedUtils.getSafeWidth(relatedX));
				relatedCell.setData(relatedProgram);
				relatedX += 357;
				relatedCells.add(relatedCell);
			}
			relatedRow.setCells(relatedCells);
			items.add(relatedRow);
		}

		// The title item always comes last, after every optional section.
		TitleItem titleItem = new TitleItem(AppUtils.instance.getString2(R.string.program_detail_name) + getProgramBaseInfo().getName());
		items.add(titleItem);
		return items;
	}

	/**
	 * Only a logged-in user sends the action. Action 1 is sent as true and any other value as
	 * false, and the same action value becomes the index of the PlayEvent posted on success.
	 */
	public final void reportProgramAction(ProgramBaseInfo program, int action) {
		Intrinsics.checkNotNullParameter(program, "program");
		if (AppUtils.instance.isLoggedIn()) {
			BasePresenter.request$default(
					this,
					ApiService.instance.postProgramAction(program.getId(), this.columnId, action == 1),
					new PlayEventObserver(program, action),
					null,
					null,
					false,
					false,
					60,
					null);
		} else {
			// Without a login, asks the fragment to show the login window; nothing happens when
			// there is no view or no fragment.
			ListPageView view = getView();
			if (view != null) {
				BaseFragment fragment = view.getFragment();
				if (fragment != null) {
					fragment.showLoginWindow(true, null, null);
				}
			}
		}
	}

	/**
	 * Items are built and shown only on success, and errors go to the default handler. The
	 * callback runs after the view receives its items, and only when invokeCallback is true and
	 * callback is non-null.
	 */
	public final void loadDetail(String programID, final boolean invokeCallback, final Function0<Unit> callback) {
		Intrinsics.checkNotNullParameter(programID, "programID");
		this.programId = programID;
		BasePresenter.request$default(
				this,
				ApiService.instance.getShowDetails(programID),
				new DataObserver<ShowDetailsData>() {
					@Override
					public void onNext(ShowDetailsData showDetailsData) {
						DataObserver.DefaultImpls.onNext(this, showDetailsData);
					}

					@Override
					public void onSuccess(ShowDetailsData t) {
						Intrinsics.checkNotNullParameter(t, "t");
						// Items are built before the view is checked, so the stored base info and
						// videos are updated even when no view is attached.
						ArrayList items = ProgramDetailPresenter.this.buildItems(t);
						ListPageView view = ProgramDetailPresenter.this.getView();
						if (view != null) {
							view.clear();
						}
						// getView is read again for this step, so each step is skipped on its own
						// when no view is present.
						ListPageView targetView = ProgramDetailPresenter.this.getView();
						if (targetView != null) {
							targetView.setItems(items);
						}
						if (invokeCallback) {
							Function0<Unit> onLoaded = callback;
							if (onLoaded != null) {
								onLoaded.invoke();
							}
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
	 * Throws an uninitialized-property exception until buildItems has stored the base info, so
	 * callers must wait for a successful load.
	 */
	public final ProgramBaseInfo getProgramBaseInfo() {
		ProgramBaseInfo programBaseInfo = this.programBaseInfo;
		if (programBaseInfo != null) {
			return programBaseInfo;
		}
		Intrinsics.throwUninitializedPropertyAccessException("programBaseInfo");
		return null;
	}

	/**
	 * Returns the live list, not a copy; its contents change on the next build.
	 */
	public final ArrayList<Video> getVideos() {
		return this.videos;
	}

	public final void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public final void setProgramBaseInfo(ProgramBaseInfo programBaseInfo) {
		Intrinsics.checkNotNullParameter(programBaseInfo, "<set-?>");
		this.programBaseInfo = programBaseInfo;
	}
}
