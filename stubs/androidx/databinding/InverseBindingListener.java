// Stand-in for androidx.databinding.InverseBindingListener (androidx data binding runtime, not served here).
package androidx.databinding;

/** Told by a two-way bound view that its value changed, so the binding writes it back. */
public interface InverseBindingListener {
    void onChange();
}
