/*
 * Event object that wraps one live category.
 */
package tutu;

import com.lanvelor.platform.hahaliverec.http.bean.LiveCategoryBean;

public class CategorySelectEvent {
    public LiveCategoryBean.CategoryBean category;

    public CategorySelectEvent(LiveCategoryBean.CategoryBean category) {
        this.category = category;
    }
}
