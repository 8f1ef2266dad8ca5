package ui.tv;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 监听 RecyclerView 的滚动
 */
public interface RecyclerScrollListener {
    /**
     * 监听 RecyclerView 的滚动状态的改变
     * @param recyclerView recyclerView
     * @param scrollState 滚动状态
     */
    void onScrollStateChanged(RecyclerView recyclerView, int scrollState);

    /**
     * 滚动完成
     */
    void onScrollEnd();

    /**
     * 设置滚动是否有效
     * @param enable 是否能滚动
     */
    void setScrollEnabled(boolean enable);
}
