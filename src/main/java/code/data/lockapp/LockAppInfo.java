package code.data.lockapp;

import androidx.recyclerview.widget.RecyclerView;

import code.data.LockAppItem;
import code.data.ProcessInfo;
import code.data.adapters.base.AdapterItem;
import code.data.adapters.base.ModelViewHolder;

import java.util.List;
import java.util.Locale;

import lb.m_2;

import pro.applock.R;

import sb.o_2;

import w9.b_2;

import z9.c_2;
import z9.d_2;

public final class LockAppInfo extends AdapterItem<LockAppItem, LockAppView> implements c_2<String>, Comparable<Object> {
    public LockAppInfo(LockAppItem lockAppItem) {
        super(lockAppItem);
        m_2.f(lockAppItem, "model");
    }

    @Override
    public int compareTo(Object other) {
        m_2.f(other, "other");
        // other must be a LockAppItem; any other type, including a LockAppInfo, throws
        // ClassCastException.
        int selected = ((LockAppItem) other).getSelected() ? 1 : 0;
        LockAppItem model = getModel();
        // A missing model counts as unselected.
        return m_2.h(selected, model != null && model.getSelected() ? (byte) 1 : (byte) 0);
    }

    @Override
    public boolean filter(String constraint) {
        String lowerCase;
        m_2.f(constraint, "constraint");
        // ROOT keeps lowercasing independent of the device locale, where rules such as Turkish
        // dotted and dotless i would change matches.
        Locale locale = Locale.ROOT;
        // Stays false when the model, its process or the app name is null.
        boolean matches = false;
        LockAppItem model = getModel();
        if (model != null) {
            ProcessInfo process = model.getProcess();
            if (process != null) {
                String appName = process.getAppName();
                if (appName != null) {
                    lowerCase = appName.toLowerCase(locale);
                    m_2.e(lowerCase, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                    if (lowerCase != null) {
                        // The constraint gets the same lowercasing, so case does not affect the
                        // result.
                        String lowerCase2 = constraint.toLowerCase(locale);
                        m_2.e(lowerCase2, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                        matches = o_2.D(lowerCase, lowerCase2, false, 2, null);
                    }
                }
            }
        }
        return matches;
    }

    @Override
    public void bindViewHolder(b_2<d_2<RecyclerView.ViewHolder>> adapter, ModelViewHolder<LockAppView> holder, int position, List<Object> payloads) {
        super.bindViewHolder(adapter, holder, position, payloads);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.view_lock_app_item;
    }
}
