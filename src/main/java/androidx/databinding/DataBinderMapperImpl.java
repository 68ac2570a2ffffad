package androidx.databinding;

/**
 * The mapper DataBindingUtil instantiates by this name. The data binding build step normally
 * generates it; here it merges the app's own mapper, which collects the library mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.seldavan.iparque.enforcer.DataBinderMapperImpl());
    }
}
