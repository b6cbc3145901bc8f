/*
 * Shows a list of strings and reports the chosen row. Factory.show creates the fragment, adds it
 * through showDialog, stores the callback and merges the strings into its arguments under
 * EXTRA_ITEMS_LIST. Once the view exists, initViews wraps each string in a SecretQuestionItemInfo,
 * loads them into a FlexibleModelAdapter and configures the RecyclerView found through
 * findViewCached. A click on a row with a model passes its position to the ItemClickListener and
 * dismisses the dialog. The base class gets LIST_DIALOG, an unblocked back press, cancelability
 * and the list analytics label.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.DialogAnalytics;
import app.attributes.ResourceIds;
import app.lockscreen.di.AppInjector;
import app.lockscreen.view.DialogBase;
import app.lockscreen.view.DialogType;
import app.lockscreen.view.ModelView;

import code.data.adapters.base.AdapterItem;
import code.data.adapters.base.FlexibleModelAdapter;
import code.data.adapters.simpleListDiaog.SecretQuestionItem;
import code.data.adapters.simpleListDiaog.SecretQuestionItemInfo;
import code.utils.tools.Tools;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pro.applock.R;

public final class SimpleListDialog extends BaseDialogFragment<DialogBase> implements FlexibleAdapter.OnItemClickListener, ModelView.ModelListener {

    public static final Factory FACTORY = new Factory();
    public final static String TAG = SimpleListDialog.class.getSimpleName();
    public final String tag = SimpleListDialog.class.getSimpleName();
    public final int layoutRes = R.layout.dialog_fragment_list;
    /**
     * The base class looks this id up under the root view to set click-to-cancel; if no view has
     * it, no listener is set.
     */
    public final int rootViewId = 1;
    @Nullable
    public FlexibleAdapter<SecretQuestionItemInfo> adapter;
    /**
     * Filled by findViewCached and emptied in clearViews when the view is destroyed.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<Integer, View>();
    @Nullable
    public ItemClickListener itemClickListener;


    public SimpleListDialog() {
        // Fixed settings: LIST_DIALOG type, back press not blocked, cancelable, and
        // DialogAnalytics' list label as analytics text.
        super(DialogType.LIST_DIALOG, false, true, DialogAnalytics.instance.getListLabel());
    }

    @Override
    public void initViews(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        Bundle bundle = getArguments();
        String[] items = null;
        if (bundle != null) {
            items = bundle.getStringArray("EXTRA_ITEMS_LIST");
        }
        Context context = getContext();
        // Without a context all setup is skipped, adapter stays null and onItemClick ignores every
        // click.
        if (context != null) {
            adapter = new FlexibleModelAdapter<>(new ArrayList(), this, this);
            RecyclerView dialogList = (RecyclerView) findViewCached(ResourceIds.dialogList);
            dialogList.setAdapter(adapter);
            List<SecretQuestionItemInfo> itemsList = null;
            if (items != null) {
                // Items {"A", "B"} become two rows in the same order; with no array in the
                // arguments, itemsList stays null and is passed to updateDataSet as null.
                itemsList = new ArrayList<>(items.length);
                for (String it : items) {
                    SecretQuestionItem item = new SecretQuestionItem(it);
                    itemsList.add(new SecretQuestionItemInfo(item));
                }
            }
            FlexibleAdapter<SecretQuestionItemInfo> adapter = this.adapter;
            if (adapter != null) {
                adapter.updateDataSet(itemsList);
            }
            // The second lookup comes from the cache filled by the first; it sets the layout
            // manager, fixed size and animator, and sets the same adapter again.
            RecyclerView listView = (RecyclerView) findViewCached(ResourceIds.dialogList);
            if (listView != null) {
                listView.setLayoutManager(new SmoothScrollLinearLayoutManager(context));
                listView.setAdapter(adapter);
                listView.setHasFixedSize(true);
                listView.setItemAnimator(new DefaultItemAnimator());
            }
        }
    }

    public final void setItemClickListener(@Nullable ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public boolean onItemClick(@NonNull View view, int position) {
        FlexibleAdapter<SecretQuestionItemInfo> adapter = this.adapter;
        // A click on a position with no item or no model is consumed (true) without a callback or
        // dismissal.
        AdapterItem itemInfo = adapter != null ? adapter.getItem(position) : null;
        if (itemInfo == null || itemInfo.getModel() == null) {
            return true;
        }
        ItemClickListener itemClickListener = this.itemClickListener;
        if (itemClickListener != null) {
            // The callback gets the adapter position and runs before the dialog is dismissed.
            itemClickListener.onItemSelected(position);
        }
        dismiss();
        return true;
    }

    @Override
    public void onItemEvent(int id, @NonNull Object model) {
        Tools.Companion.log(getLogTag(), "onModelAction: " + id);
    }

    @Override
    public void clearViews() {
        viewCache.clear();
    }

    @Override
    public int getLayoutRes() {
        return layoutRes;
    }

    @Override
    public int getRootViewId() {
        return rootViewId;
    }

    @Override
    public String getLogTag() {
        return tag;
    }

    @Override
    public void injectComponent(@NonNull AppInjector appInjector) {
        appInjector.injectSimpleListDialog(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();
    }

    /**
     * Tries the cache, then the current root view, and caches only found views; it returns null
     * when there is no view yet or no match, and a miss is searched again next time.
     */
    public View findViewCached(@IdRes int id) {
        View view = viewCache.get(id);
        if (view == null) {
            View rootView = getView();
            if (rootView != null) {
                view = rootView.findViewById(id);
                if (view != null) {
                    viewCache.put(id, view);
                }
            } else {
                view = null;
            }
        }
        return view;
    }

    public final static class Factory {

        /**
         * Returns null when the parent supplies no transaction; otherwise it returns the new
         * dialog even if showing threw, in which case the callback or items may be unset.
         */
        public final SimpleListDialog show(@NonNull DialogBase parent, @NonNull String[] itemsList, @NonNull ItemClickListener callback) {
            SimpleListDialog simpleListDialog = null;
            Tools.Companion.log(getTag(), "show()");
            FragmentTransaction transaction = parent.getFragmentTransaction();
            if (transaction != null) {
                simpleListDialog = new SimpleListDialog();
                try {
                    // The add is committed first, then the callback is stored and the items are
                    // merged into the constructor's Bundle through withArguments.
                    simpleListDialog.showDialog(parent, transaction);
                    simpleListDialog.setItemClickListener(callback);

                    Bundle bundle = new Bundle();
                    bundle.putStringArray("EXTRA_ITEMS_LIST", itemsList);
                    simpleListDialog.withArguments(bundle);
                } catch (Throwable th) {
                    // failures while showing are ignored; the dialog is still returned
                }
            }
            return simpleListDialog;
        }

        public final String getTag() {
            return SimpleListDialog.TAG;
        }
    }

    public interface ItemClickListener {
        void onItemSelected(int position);
    }
}
