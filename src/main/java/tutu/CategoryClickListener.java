/*
 * Click handler for one category row. It reports the category at its stored position to the
 * adapter's listener, marks that id as the only checked one and redraws the list.
 */
package tutu;

import android.view.View;

class CategoryClickListener implements View.OnClickListener {
    final CategoryAdapter adapter;
    final int position;

    CategoryClickListener(CategoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onCategorySelected(adapter.categories.get(position));
        adapter.markSelected(adapter.categories.get(position).getClass_id());
        adapter.notifyDataSetChanged();
    }
}
