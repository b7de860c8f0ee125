/*
 * Builds the welcome screen binding: mapBindings fills five slots, the root from slot 0 and four
 * id-mapped views from slots 1 to 4. The views go to a base constructor that keeps none of them,
 * so rootLayout is the only view this class holds. There are no variables or watched fields, so a
 * rebind only resets dirtyFlags.
 */
package app.databinding;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.makeramen.roundedimageview.RoundedImageView;
import com.zzlzd.lizhidian.R;

public class ActivityWelcomeBindingImpl extends ActivityWelcomeBinding {

  public static final ViewDataBinding.IncludedLayouts includes = null;
  public static final SparseIntArray viewIndexes = new SparseIntArray();

  static {
    // Slots 1 to 4; the constructor below casts each slot to the view type at that index.
    viewIndexes.put(R.id.tv_gs, 1);
    viewIndexes.put(R.id.iv_icon, 2);
    viewIndexes.put(R.id.tv_appname, 3);
    viewIndexes.put(R.id.adVg, 4);
  }
  public final ConstraintLayout rootLayout;
  /**
   * Starts as -1 so every bit reads dirty until the constructor resets it; any non-zero value
   * makes hasPendingBindings report pending work.
   */
  public long dirtyFlags = -1;

  public ActivityWelcomeBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Five slots: root plus four id-mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewIndexes));
  }

  @Override
  public void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 0x1;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public ActivityWelcomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields; the views passed here are dropped by the base constructor.
    super(bindingComponent, root, 0
        , (RelativeLayout) bindings[4]
        , (RoundedImageView) bindings[2]
        , (TextView) bindings[3]
        , (TextView) bindings[1]
    );
    // Slot 0 is the layout root; its tag is cleared once it has been found.
    rootLayout = (ConstraintLayout) bindings[0];
    rootLayout.setTag(null);

    setRootTag(root);
    // Sets dirtyFlags to 0x1 and queues the single rebind.
    invalidateAll();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // no variables in this layout
    return false;
  }
}
