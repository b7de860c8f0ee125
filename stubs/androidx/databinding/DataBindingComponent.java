// Stand-in for androidx.databinding.DataBindingComponent (androidx data binding runtime, not served here).
package androidx.databinding;

/** Supplies instance binding adapters to the bindings; the layouts here use none. */
public interface DataBindingComponent {
}
