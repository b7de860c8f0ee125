/*
 * Maps Android layout resource ids to generated data-binding classes. A static table turns each
 * resource id into a small local constant from 1 to 12. getDataBinder switches on that constant,
 * checks the root view's tag against the expected "layout/<name>_0" string and constructs the
 * matching BindingImpl. getLayoutId runs the other way, turning a tag string back into a resource
 * id, and convertBrIdToString names binding-resource ids. collectDependencies returns two further
 * mappers, one from the androidx baseAdapters package and one from a common library package.
 */
package app.databinding;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.zzlzd.lizhidian.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppDataBinderMapper extends DataBinderMapper {
    /**
     * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0
     * means the resource id is not one of this class's layouts.
     */
    private static final int LAYOUT_ACTIVITYACCOUNTCANCELLATION = 1;

    private static final int LAYOUT_ACTIVITYADDLEDGER = 2;

    private static final int LAYOUT_ACTIVITYCODELOGIN = 3;

    private static final int LAYOUT_ACTIVITYFEEDBACK = 4;

    private static final int LAYOUT_ACTIVITYFEEDBACKRECORD = 5;

    private static final int LAYOUT_ACTIVITYLOGINBYPASSWORD = 6;

    private static final int LAYOUT_ACTIVITYMAIN = 7;

    private static final int LAYOUT_ACTIVITYSENDCODE = 8;

    private static final int LAYOUT_ACTIVITYSETTING = 9;

    private static final int LAYOUT_ACTIVITYWELCOME = 10;

    private static final int LAYOUT_FRAGMENTLEDGER = 11;

    private static final int LAYOUT_FRAGMENTMY = 12;

    /**
     * Keyed by the R.layout resource id and valued by the local constant; the initial capacity of
     * 12 matches the twelve entries put below.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(12);

    static {
        // Each layout here also needs a case in the first getDataBinder switch and a tag entry in
        // InnerLayoutIdLookup; a layout added here without a switch case falls out of the switch
        // and yields null.
        layoutIds.put(R.layout.activity_account_cancellation, LAYOUT_ACTIVITYACCOUNTCANCELLATION);
        layoutIds.put(R.layout.activity_add_ledger, LAYOUT_ACTIVITYADDLEDGER);
        layoutIds.put(R.layout.activity_code_login, LAYOUT_ACTIVITYCODELOGIN);
        layoutIds.put(R.layout.activity_feedback, LAYOUT_ACTIVITYFEEDBACK);
        layoutIds.put(R.layout.activity_feedback_record, LAYOUT_ACTIVITYFEEDBACKRECORD);
        layoutIds.put(R.layout.activity_login_by_password, LAYOUT_ACTIVITYLOGINBYPASSWORD);
        layoutIds.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
        layoutIds.put(R.layout.activity_send_code, LAYOUT_ACTIVITYSENDCODE);
        layoutIds.put(R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
        layoutIds.put(R.layout.activity_welcome, LAYOUT_ACTIVITYWELCOME);
        layoutIds.put(R.layout.fragment_ledger, LAYOUT_FRAGMENTLEDGER);
        layoutIds.put(R.layout.fragment_my, LAYOUT_FRAGMENTMY);
    }

    /**
     * Builds a new binding object on each call and passes the component argument unchanged to the
     * binding constructor.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
                                  int layoutId) {
        // For R.layout.activity_main this yields 7 and selects that case; for any resource id not
        // put above it yields 0, so the method skips to the final return of null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // The root view's tag identifies which layout variant was inflated; for a known layout
            // a missing tag is an error rather than a null result.
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYACCOUNTCANCELLATION: {
                    // Only the "_0" variant is accepted; equals is called on the literal, so a tag
                    // that is not a matching String fails the comparison and reaches the throw.
                    if("layout/activity_account_cancellation_0".equals(tag)) {
                        return new ActivityAccountCancellationBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_account_cancellation is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYADDLEDGER: {
                    if("layout/activity_add_ledger_0".equals(tag)) {
                        return new ActivityAddLedgerBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_add_ledger is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYCODELOGIN: {
                    if("layout/activity_code_login_0".equals(tag)) {
                        return new ActivityCodeLoginBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_code_login is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYFEEDBACK: {
                    if("layout/activity_feedback_0".equals(tag)) {
                        return new ActivityFeedbackBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_feedback is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYFEEDBACKRECORD: {
                    if("layout/activity_feedback_record_0".equals(tag)) {
                        return new ActivityFeedbackRecordBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_feedback_record is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYLOGINBYPASSWORD: {
                    if("layout/activity_login_by_password_0".equals(tag)) {
                        return new ActivityLoginByPasswordBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_login_by_password is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYMAIN: {
                    if("layout/activity_main_0".equals(tag)) {
                        return new ActivityMainBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYSENDCODE: {
                    if("layout/activity_send_code_0".equals(tag)) {
                        return new ActivitySendCodeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_send_code is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYSETTING: {
                    if("layout/activity_setting_0".equals(tag)) {
                        return new ActivitySettingBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYWELCOME: {
                    if("layout/activity_welcome_0".equals(tag)) {
                        return new ActivityWelcomeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_welcome is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTLEDGER: {
                    if("layout/fragment_ledger_0".equals(tag)) {
                        return new FragmentLedgerBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_ledger is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTMY: {
                    if("layout/fragment_my_0".equals(tag)) {
                        return new FragmentMyBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_my is invalid. Received: " + tag);
                }
            }
        }
        // Reached only when the resource id is absent from layoutIds, that is, when
        // localizedLayoutId is 0.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
                                         int layoutId) {
        // Null or empty arrays return null before any lookup, which also keeps the views[0] access
        // below in range.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        // For a known layout this only checks that the first view carries a tag; no binding is
        // built from a view array, so every call that does not throw returns null.
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
     public int getLayoutId(String tag) {
        // A null tag maps to 0, the same value returned for a tag with no entry.
        if (tag == null) {
            return 0;
        }
        // For example, "layout/fragment_my_0" gives R.layout.fragment_my; the Integer is unboxed
        // only after the null check, so an unknown tag returns 0 instead of throwing.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal.intValue();
    }

    @Override
     public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for any id other than 0 and 1.
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The capacity of 2 matches the two mappers added; each call creates fresh mapper
        // instances rather than sharing them.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.prinorio.lb_common.DataBinderMapperImpl());
        return result;
    }

    /**
     * Binding-resource ids to their names. 0 is "_all" and 1 is "vm"; setViewModel in
     * ActivityAddLedgerBindingImpl notifies id 1.
     */
    public static class InnerBrLookup {
        /**
         * The capacity of 2 matches the two entries put below.
         */
        public static final SparseArray<String> sKeys = new SparseArray<String>(2);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "vm");
        }
    }

    /**
     * Reverse of the tag checks in getDataBinder: each expected tag string maps to its layout
     * resource id, so these keys must match the literals in the switch exactly.
     */
    public static class InnerLayoutIdLookup {
        public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(12);

        static {
            sKeys.put("layout/activity_account_cancellation_0", R.layout.activity_account_cancellation);
            sKeys.put("layout/activity_add_ledger_0", R.layout.activity_add_ledger);
            sKeys.put("layout/activity_code_login_0", R.layout.activity_code_login);
            sKeys.put("layout/activity_feedback_0", R.layout.activity_feedback);
            sKeys.put("layout/activity_feedback_record_0", R.layout.activity_feedback_record);
            sKeys.put("layout/activity_login_by_password_0", R.layout.activity_login_by_password);
            sKeys.put("layout/activity_main_0", R.layout.activity_main);
            sKeys.put("layout/activity_send_code_0", R.layout.activity_send_code);
            sKeys.put("layout/activity_setting_0", R.layout.activity_setting);
            sKeys.put("layout/activity_welcome_0", R.layout.activity_welcome);
            sKeys.put("layout/fragment_ledger_0", R.layout.fragment_ledger);
            sKeys.put("layout/fragment_my_0", R.layout.fragment_my);
        }
    }
}
