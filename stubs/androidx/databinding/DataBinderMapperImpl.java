// Stand-in for the androidx.databinding.DataBinderMapperImpl that the data binding compiler generates
// into the app (androidx data binding is not served here): the mapper DataBindingUtil uses.
package androidx.databinding;

/** The app's mapper and, through its collectDependencies, the libraries' mappers. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new app.databinding.AppDataBinderMapper());
    }
}
