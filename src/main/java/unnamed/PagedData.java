package unnamed;

import com.dravofen.framework.web.pagination.PaginationSupport;

import java.util.List;

/**
 * A page returned by the mock exam service: its items, the total number of matching items
 * (datasetSize) and the page number asked for. Read from JSON as
 * {"items":[...],"datasetSize":n,"currentPage":p}.
 */
public class PagedData<T> extends PaginationSupport<T> {

    private int currentPage;

    public PagedData() {
        super();
    }

    public PagedData(List<T> items, int datasetSize, int currentPage) {
        super(items, datasetSize);
        this.currentPage = currentPage;
    }

    public int getDatasetSize() {
        return getTotalCount();
    }

    public void setDatasetSize(int datasetSize) {
        setTotalCount(datasetSize);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
