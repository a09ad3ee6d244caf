package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads: the app module's mapper, which brings in the mappers of the other modules.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.fenvaro.note2.DataBinderMapperImpl());
  }
}
