/*
 * Shows a list of live categories in a RecyclerView, with a check mark on the chosen one.
 * Selection lives in selectedMap, keyed by class id. setCategories fills it with false for each
 * id, and markSelected rewrites it so only the chosen id is true. Clicks go through
 * CategoryClickListener, which notifies the listener, marks the item and refreshes the list;
 * setSelectedPosition lets callers preselect by id.
 */
package tutu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvelor.platform.hahaliverec.R;
import com.lanvelor.platform.hahaliverec.http.bean.LiveCategoryBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>{
    private Context context;
    List<LiveCategoryBean.CategoryBean> categories;
    /**
     * Maps class id to a checked flag. Ids from earlier lists stay in the map, since setCategories
     * only adds or overwrites entries.
     */
    private Map<Integer, Boolean> selectedMap;
    /**
     * Package-visible so CategoryClickListener can notify it directly.
     */
    CategorySelectListener listener;

    public CategoryAdapter(Context context, CategorySelectListener listener){
        this.context = context;
        categories = new ArrayList<LiveCategoryBean.CategoryBean>();
        this.listener = listener;
        selectedMap = new HashMap<Integer, Boolean>();
    }

    public void setCategories(List<LiveCategoryBean.CategoryBean> categories){
        this.categories = categories;
        for (int i=0; i<categories.size(); i++) {
            // Every id starts unchecked, so a new list shows no check mark until one is chosen;
            // duplicate ids share a single entry.
            selectedMap.put(categories.get(i).getClass_id(), false);
        }
        // Calls the listener with null to signal that nothing is selected after the list changes.
        listener.onCategorySelected(null);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int classId) {
        // -1 means no preselection; the map is left as it is and only the view refreshes.
        if (classId != -1) {
            markSelected(classId);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int i) {
        bindCategory(holder, i);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createCategoryHolder(viewGroup, i);
    }

    public CategoryViewHolder createCategoryHolder(ViewGroup parent, int viewType){
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_item_live_category, parent, false);
        CategoryViewHolder holder = new CategoryViewHolder(itemView);
        return holder;
    }


    public void bindCategory(CategoryViewHolder holder, int i){
        holder.nameView.setText(categories.get(i).getClass_name());
        // setCategories put each item's id in the map, so the lookup finds a flag. INVISIBLE
        // rather than GONE keeps the row layout the same whether or not the item is checked.
        if (selectedMap != null && selectedMap.size() > 0) {
            if (selectedMap.get(categories.get(i).getClass_id())) {
                holder.checkView.setVisibility(View.VISIBLE);
            } else {
                holder.checkView.setVisibility(View.INVISIBLE);
            }
        }

        // A fresh listener is made on each bind to capture the current position, so a recycled
        // holder acts on its new item.
        holder.rootView.setOnClickListener(new CategoryClickListener(this, i));
    }

    /**
     * Walks every entry and sets true only for the given id and false for all others; an id that
     * is not in the map leaves every entry false. Putting an existing key does not change the
     * map's structure, so writing during the iteration does not cause a concurrent-modification
     * failure.
     */
    final void markSelected(int classId){
        Iterator iter = selectedMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry mapEntry = (Map.Entry)iter.next();
            if (classId != (Integer)mapEntry.getKey()) {
                selectedMap.put((Integer)mapEntry.getKey(), false);
            } else {
                selectedMap.put((Integer)mapEntry.getKey(), true);

            }
        }
    }

    @Override
    public long getItemId(int i) {

        return i;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Holds the row's root, name text and check image, looked up once for each inflated row.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder{
        private FrameLayout rootView;
        private TextView nameView;
        private ImageView checkView;
        public CategoryViewHolder(View itemView) {
            super(itemView);
            rootView = (FrameLayout) itemView.findViewById(R.id.item_root_view);
            nameView = (TextView) itemView.findViewById(R.id.tv_live_name);
            checkView = (ImageView) itemView.findViewById(R.id.image_select);
        }
    }

    /**
     * Receives the chosen category, or null after setCategories resets the selection.
     */
    public interface CategorySelectListener{
        void onCategorySelected(LiveCategoryBean.CategoryBean category);
    }
}
