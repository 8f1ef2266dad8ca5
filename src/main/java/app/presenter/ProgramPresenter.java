/*
 * Loads a program column page and builds its layout items: an optional back title, a recommend
 * row, a row of child labels, and a grid of programs for the selected label. loadPrograms requests
 * the column by columnId. buildColumnItems then groups programs by child id into programsByChild,
 * picks the starting label, and has buildProgramItems lay out the grid for that child id.
 * selectChildLabel later swaps the grid when another label is picked, reusing the map built during
 * loading. columnId, defaultChildId and focusProgramId are set before loading, and firstLoad and
 * rowCount are shared so focus moves to a chosen program only once.
 */
package app.presenter;

import androidx.annotation.NonNull;

import card.CardCell;
import card.CardRow;
import app.card.LabelCell;
import app.card.LabelRow;
import app.channel.ColumnNameResolver;
import app.common.EventBus;
import app.common.Logger;
import app.model.BackTitleEvent;
import app.event.SelectionEvent;
import app.event.FocusRequestEvent;
import item.HeaderItem;
import model.RecommendVideoItem;
import item.TitleItem;
import app.util.AppUtils;
import com.selrito.androidtv.mvp.data.ChildLabel;
import com.selrito.androidtv.mvp.data.Program;
import com.selrito.androidtv.mvp.data.ProgramListData;
import com.selrito.androidtv.mvp.data.Recommend;
import com.selrito.androidtv.ui.fragment.ProgramListFragment;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import network.ApiService;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import player.PlayerSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 剧集列表数据加载 Presenter
 */
public final class ProgramPresenter extends BasePresenter {
    /**
     * Overwritten by each recommend that has a video, so after a build it holds the last such one
     * in list order. loadPrograms hands it to onFirstVideo after a successful load.
     */
    @Nullable
    public RecommendVideoItem lastVideoItem;

    @Nullable
    public String defaultChildId;

    @NotNull
    public String columnId = "";

    @Nullable
    public String focusProgramId;
    /**
     * Adapter position where the program grid begins, used by selectChildLabel. Normally 6 items
     * come before the grid: back title, spacer, recommend row, spacer, label row and spacer. From
     * a tab there are 5, because one scaled spacer replaces the back title and its spacer. The
     * count holds only when the recommend row is present.
     */
    public int pageSize = 6;
    /**
     * Counts the grid rows built during the first load, up to and including the row that holds
     * focusProgramId. loadPrograms turns this count into a focus position.
     */
    public int rowCount;

    /**
     * Keyed by child id. The first child label's id maps to the whole program list; every other id
     * maps to the programs whose child_ids name it.
     */
    @NotNull
    public final HashMap<String, ArrayList<Program>> programsByChild = new HashMap<>();

    public ChildLabel lastChildLabel;

    /**
     * Stays true until the focus program is met during a build or the first load completes. While
     * true, grid rows are counted and the focus program is marked for entry focus.
     */
    public boolean firstLoad = true;

    /**
     * Relies on lastChildLabel having been set by buildColumnItems. Picking the label that is
     * already selected does nothing. Otherwise the method moves the focus flag, posts a
     * SelectionEvent with the old and new labels, refreshes the old grid range and sets the new
     * grid items.
     */
    public final void selectChildLabel(@NotNull ChildLabel childLabel) {
        Intrinsics.checkNotNullParameter(childLabel, "childLabel");
        if (Intrinsics.areEqual(childLabel, lastChildLabel)) {
            return;
        }
        lastChildLabel.setFocus_column(false);
        childLabel.setFocus_column(true);
        EventBus.Companion.getInstance().post(new SelectionEvent(lastChildLabel, childLabel));
        ArrayList<Program> arrayList = programsByChild.get(lastChildLabel.getChild_id());
        // The changed range starts at pageSize. It covers the previous label's program count plus
        // one, or a single item when that label had no programs.
        if (arrayList == null || arrayList.isEmpty()) {
            ListPageView pageView = getView();
            if (pageView != null) {
                pageView.notifyItemRangeChanged(pageSize, 1);
            }
        } else {
            ListPageView pageView = getView();
            if (pageView != null) {
                pageView.notifyItemRangeChanged(pageSize, arrayList.size() + 1);
            }
        }
        ListPageView pageView = getView();
        if (pageView != null) {
            pageView.setItems(buildProgramItems(childLabel.getChild_id()));
        }
        // Stored only after the rebuild, so the range above is based on the label being left.
        lastChildLabel = childLabel;
    }

    public final ArrayList<Object> buildProgramItems(String childId) {
        ArrayList<Object> arrayList = new ArrayList<>();
        ArrayList<Program> arrayList2 = programsByChild.get(childId);
        // An unknown child id or an empty list yields an empty result, with no title item.
        if (arrayList2 == null || arrayList2.isEmpty()) {
            return arrayList;
        }
        ArrayList cardCellArrayList = new ArrayList();
        int size = arrayList2.size();
        int x = 90;
        for (int index = 0; index < size; index++) {
            Object obj = arrayList2.get(index);
            Intrinsics.checkNotNullExpressionValue(obj, "programList[index]");
            Program program = (Program) obj;
            // The first three programs, which fill the first grid row, are flagged as focus
            // sub-column.
            if (index <= 2) {
                program.set_focus_sub_column(true);
            }
            program.set_program_list_enter_focus(firstLoad && Intrinsics.areEqual(program.getProgram_id(), focusProgramId));
            // The layout repeats every 14 programs. Slots 0–8 are horizontal 550 by 390 cards,
            // three per row, with rows starting at slots 0, 3 and 6. Slots 9–13 are vertical 312
            // by 499 cards in one row of five. With the 45 gap, horizontal cards sit at x = 90,
            // 685 and 1280, and vertical ones at 90, 447, 804, 1161 and 1518.
            int slot = index % 14;
            int width = 550;
            boolean horizontal = slot < 9;
            if (horizontal) {
                program.set_horit(true);
            } else {
                program.set_horit(false);
                width = 312;
            }
            int height = horizontal ? 390 : 499;
            if (slot == 0 || slot == 3 || slot == 6 || slot == 9) {
                CardRow cardRow = new CardRow(-1, AppUtils.instance.getWidthWithBorder(height));
                cardCellArrayList = new ArrayList();
                cardRow.setCells(cardCellArrayList);
                arrayList.add(cardRow);
                if (firstLoad) {
                    rowCount++;
                }
                x = 90;
            }
            // Meeting the focus program ends the first-load phase, so rows after its row are not
            // counted and later programs are not marked.
            if (Intrinsics.areEqual(program.getProgram_id(), focusProgramId)) {
                firstLoad = false;
            }
            CardCell cardCell = new CardCell();
            cardCell.setWidth(AppUtils.instance.getWidthWithBorder(width));
            cardCell.setHeight(AppUtils.instance.getWidthWithBorder(height));
            cardCell.setX(AppUtils.instance.getSafeWidth(x));
            cardCell.setData(program);
            cardCellArrayList.add(cardCell);
            x += width + 45;
            // A 45 spacer is added after each new row, right behind its first card. It is skipped
            // when that first card is also the last program.
            if ((slot == 0 || slot == 3 || slot == 6 || slot == 9) && index != arrayList2.size() - 1) {
                arrayList.add(new HeaderItem(-1, AppUtils.instance.getWidthWithoutBorder(45)));
            }
        }
        // The title, named from columnId, is always the final item of a non-empty grid.
        arrayList.add(new TitleItem(ColumnNameResolver.INSTANCE.getColumnName(columnId)));
        return arrayList;
    }

    public final void loadPrograms(boolean fromTab, @Nullable Function1<? super RecommendVideoItem, Unit> onFirstVideo) {
        // fromTab sets pageSize to 5 and is also passed to buildColumnItems as useBigLogo, which
        // drops the back title. pageSize is never set back to 6 here.
        if (fromTab) {
            pageSize = 5;
        }
        // 掩码 48：最后两个布尔参数取默认值
        BasePresenter.request$default(this, ApiService.instance.getPersonPrograms(columnId), new DataObserver<ProgramListData>() {
            @Override
            public void onNext(ProgramListData data) {
                DataObserver.DefaultImpls.onNext(this, data);
            }

            @Override
            public void onSuccess(@NonNull ProgramListData t) {
                ListPageView pageView = getView();
                if (pageView != null) {
                    pageView.setItems(buildColumnItems(t, fromTab));
                }
                // A FocusRequestEvent is posted only when the focus program was found during the
                // build, which leaves firstLoad false, and at least one row was counted. For
                // example, a focus program in the second grid row gives rowCount 2 and position 4.
                if (rowCount > 0 && !firstLoad) {
                    EventBus.Companion.getInstance().post(new FocusRequestEvent(rowCount + 2, false));
                }
                // From here on, rebuilds through selectChildLabel neither count rows nor mark
                // entry focus.
                firstLoad = false;
                RecommendVideoItem videoItem = lastVideoItem;
                if (videoItem != null) {
                    Function1<? super RecommendVideoItem, Unit> resultConsumer = onFirstVideo;
                    if (resultConsumer != null) {
                        resultConsumer.invoke(videoItem);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                DataObserver.DefaultImpls.onError(this, e);
            }
        }, "PersonListData_" + columnId, ProgramListData.class, false, false, 48, null);
    }

    public final ArrayList<Object> buildColumnItems(ProgramListData data, boolean useBigLogo) {
        // columnId, and later the selected child_id, must be integer strings, since
        // Integer.valueOf throws NumberFormatException otherwise.
        ProgramListFragment.Companion.setLayoutMode(Integer.valueOf(columnId).intValue());
        AppUtils appUtils = AppUtils.instance;
        ArrayList<Object> arrayList = new ArrayList<>();
        if (useBigLogo) {
            arrayList.add(new HeaderItem(-1, appUtils.scale(appUtils.getMargin())));
        } else {
            arrayList.add(new BackTitleEvent(data.getColumn_name(), 1, false));
            arrayList.add(new HeaderItem(-1, appUtils.getWidthWithoutBorder(48)));
        }
        if (!data.getRecommend_list().isEmpty()) {
            CardRow cardRow = new CardRow(-1, appUtils.getWidthWithBorder(488));
            ArrayList cardCellList = new ArrayList();
            Iterator<Recommend> iterator = data.getRecommend_list().iterator();
            while (iterator.hasNext()) {
                Recommend recommend = iterator.next();
                recommend.setUmeng_event("programList_" + columnId + "_rec");
                int[] coordinates = AppUtils.instance.parseFourInts(recommend.getCoordinate_position());
                if (coordinates != null) {
                    // A card whose bottom edge, y + height, reaches 478 is flagged as focus
                    // sub-column. For example, y = 250 with height 228 gives 478 and is flagged; y
                    // = 0 with height 240 is not.
                    recommend.set_focus_sub_column(coordinates[1] + coordinates[3] >= 478);
                    CardCell cell = new CardCell();
                    cell.setHeight(appUtils.getWidthWithBorder(coordinates[3]));
                    cell.setWidth(appUtils.getWidthWithBorder(coordinates[2]));
                    cell.setX(appUtils.getSafeWidth(coordinates[0]));
                    cell.setY(appUtils.getSafeWidth(coordinates[1]));
                    // A recommend with a non-blank video_url is wrapped in a RecommendVideoItem
                    // that carries a PlayerSource for that URL and name. Other recommends are
                    // shown as plain recommends.
                    if (!StringsKt.isBlank(recommend.getVideo_url())) {
                        // 末尾的 252 为默认参数掩码
                        RecommendVideoItem videoItem = new RecommendVideoItem(recommend.getItem_img(), true, new PlayerSource(recommend.getVideo_url(), recommend.getItem_name(), 0L, 0, 0L, 0L, null, null, 252, null), recommend, false, false, null, false);
                        lastVideoItem = videoItem;
                        videoItem.setFocusSubColumn(recommend.is_focus_sub_column());
                        cell.setData(videoItem);
                    } else {
                        cell.setData(recommend);
                    }
                    cardCellList.add(cell);
                }
            }
            cardRow.setCells(cardCellList);
            arrayList.add(cardRow);
        }
        arrayList.add(new HeaderItem(-1, appUtils.getWidthWithoutBorder(45)));
        if (!data.getChild_label_list().isEmpty()) {
            // The first label is selected to start with. A later label whose child_id equals
            // defaultChildId replaces it, and the last such match wins.
            lastChildLabel = data.getChild_label_list().get(0);
            // The label row holds a 90-wide leading spacer, then each label as a 253 cell followed
            // by a 45 spacer. More than six labels add a final cell of scale(45) at the end.
            LabelRow labelRow = new LabelRow(-2, appUtils.getWidthWithBorder(120));
            ArrayList cardCellList2 = new ArrayList();
            LabelCell labelCell = new LabelCell();
            labelCell.setHeight(-1);
            labelCell.setWidth(appUtils.getWidthWithoutBorder(90));
            labelCell.setData(new HeaderItem(-1, -1));
            cardCellList2.add(labelCell);
            int i2 = 0;
            Iterator<ChildLabel> iterator2 = data.getChild_label_list().iterator();
            while (iterator2.hasNext()) {
                int i3 = i2 + 1;
                if (i2 < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                ChildLabel childLabel = (ChildLabel) iterator2.next();
                if (Intrinsics.areEqual(childLabel.getChild_id(), defaultChildId)) {
                    lastChildLabel = childLabel;
                }
                LabelCell childCell = new LabelCell();
                childCell.setHeight(-1);
                childCell.setWidth(appUtils.getWidthWithBorder(253));
                childCell.setData(childLabel);
                cardCellList2.add(childCell);
                LabelCell spacerCell = new LabelCell();
                spacerCell.setHeight(-1);
                spacerCell.setWidth(appUtils.getWidthWithoutBorder(45));
                spacerCell.setData(new HeaderItem(-1, -1));
                cardCellList2.add(spacerCell);
                i2 = i3;
            }
            if (data.getChild_label_list().size() > 6) {
                LabelCell endCell = new LabelCell();
                endCell.setHeight(-1);
                endCell.setWidth(appUtils.scale(45));
                endCell.setData(new HeaderItem(-1, -1));
                cardCellList2.add(endCell);
            }
            labelRow.setCells(cardCellList2);
            arrayList.add(labelRow);
        }
        arrayList.add(new HeaderItem(-1, AppUtils.instance.getWidthWithoutBorder(45)));
        if (!data.getProgram_list().isEmpty()) {
            Iterator<Program> iterator3 = data.getProgram_list().iterator();
            while (iterator3.hasNext()) {
                Program program = iterator3.next();
                program.setFrom_column_id(columnId);
                program.setUmeng_event("programList_" + columnId + "_program");
                // child_ids is split on ";" and empty pieces are skipped, so "3;;5;" files the
                // program under 3 and 5 only.
                Iterator<String> iterator4 = StringsKt.split(program.getChild_ids(), new String[]{";"}, false, 0).iterator();
                while (iterator4.hasNext()) {
                    String next = iterator4.next();
                    if (next.length() > 0) {
                        ArrayList<Program> arrayList2 = programsByChild.get(next);
                        if (arrayList2 == null || arrayList2.isEmpty()) {
                            arrayList2 = new ArrayList<>();
                            programsByChild.put(next, arrayList2);
                        }
                        arrayList2.add(program);
                    }
                }
            }
            if (!data.getChild_label_list().isEmpty()) {
                // The first label's entry is replaced by the full program list, so that label
                // shows every program whatever its child_ids say.
                programsByChild.put(data.getChild_label_list().get(0).getChild_id(), data.getProgram_list());
            }
            Logger.debug("programMap::" + programsByChild);
        }
        // Without child labels the page has no grid. The items end after the spacer, with no
        // program cards and no title.
        if (data.getChild_label_list().isEmpty()) {
            return arrayList;
        }
        lastChildLabel.setFocus_column(true);
        ProgramListFragment.Companion companion = ProgramListFragment.Companion;
        Integer childIdValue = Integer.valueOf(lastChildLabel.getChild_id());
        Intrinsics.checkNotNullExpressionValue(childIdValue, "valueOf(lastChildLabel.child_id)");
        companion.setLayoutMode(childIdValue.intValue());
        // The grid for the selected label is appended last. Building it also counts rows and marks
        // the focus program on the first load.
        Collection programItems = buildProgramItems(lastChildLabel.getChild_id());
        if (!programItems.isEmpty()) {
            arrayList.addAll(programItems);
        }
        return arrayList;
    }

    public final void setDefaultChildId(@Nullable String str) {
        this.defaultChildId = str;
    }

    public final void setColumnId(@NotNull String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.columnId = str;
    }

    public final void setFocusProgramId(@Nullable String str) {
        this.focusProgramId = str;
    }
}
