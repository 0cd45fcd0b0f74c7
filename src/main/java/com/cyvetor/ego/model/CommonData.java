/*
 * Holds paging state (an offset, a page size of 8 and a 1-based page index by default), which
 * subclasses such as GroupData inherit.
 */
package com.cyvetor.ego.model;

import java.io.Serializable;

public class CommonData implements Serializable {
    /**
     * Starts at 0 and is stored separately from pageIndex; the two are not kept in step here.
     */
    private int mOffset = 0;
    private int pageSize = 8;
    private int pageIndex = 1;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getmOffset() {
        return mOffset;
    }

    public void setmOffset(int mOffset) {
        this.mOffset = mOffset;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
