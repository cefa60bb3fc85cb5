package unnamed;

import com.dravofen.android.base.ResultData;

import java.util.List;

/**
 * Result of one request: a page of items (under the names getData, getDataList, getList and
 * getItems) and the total number of matching items (getTotal, getTotalCount, getDatasetSize).
 * offset and count carry a split of the total where a request makes one.
 */
public class ResponseData<T> extends ResultData<T> {

    private int count;

    private int status;

    public ResponseData() {
        super();
    }

    public ResponseData(List<T> items, int total) {
        super(items, total);
    }

    public List<T> getData() {
        return getItems();
    }

    public List<T> getDataList() {
        return getItems();
    }

    public int getTotal() {
        return getTotalCount();
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
