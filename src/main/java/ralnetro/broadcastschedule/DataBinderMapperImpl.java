/*
 * Turns a layout resource id and an inflated root view into the matching binding object, and turns
 * a root tag string back into a layout id. getDataBinder first maps the resource id to a small
 * local constant through layoutIds. It then compares the view's tag with the exact tag strings
 * expected for that layout and builds the binding class of the variant that matches. getLayoutId
 * answers the reverse question from the separate TagLayoutHolder map, and collectDependencies adds
 * the data binding library's base adapter mapper so lookups can reach it too.
 */
package ralnetro.broadcastschedule;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ralnetro.broadcastschedule.binding.ActivityAlarmBinding;
import ralnetro.broadcastschedule.binding.ActivityChannelSortBinding;
import ralnetro.broadcastschedule.binding.ActivityContentBinding;
import ralnetro.broadcastschedule.binding.ActivityMainBinding;
import ralnetro.broadcastschedule.binding.ActivityProgramSelectionBinding;
import ralnetro.broadcastschedule.binding.ActivitySettingBinding;
import ralnetro.broadcastschedule.binding.ActionBarSwitchBindingImpl;
import ralnetro.broadcastschedule.binding.DayWeekViewBinding;
import ralnetro.broadcastschedule.binding.ProgramDetailBindingImpl;
import ralnetro.broadcastschedule.binding.ProgramItemBindingImpl;
import ralnetro.broadcastschedule.binding.SearchLayoutBindingImpl;
import ralnetro.broadcastschedule.binding.UploadBindingImpl;
import ralnetro.broadcastschedule.binding.WeekViewBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so in
   * getDataBinder a 0 means the layout is not one this mapper knows.
   */
  private static final int LAYOUT_ACTIVITYALARM = 1;
  private static final int LAYOUT_ACTIVITYCHANNELSORT = 2;
  private static final int LAYOUT_ACTIVITYCONTENT = 3;
  private static final int LAYOUT_ACTIVITYMAIN = 4;
  private static final int LAYOUT_ACTIVITYPROGRAMSELECTION = 5;
  private static final int LAYOUT_ACTIVITYSETTING = 6;
  private static final int LAYOUT_CONTENTMAIN = 7;
  private static final int LAYOUT_FRAGMENTSEARCHDIALOG = 8;
  private static final int LAYOUT_LISTALARM = 9;
  private static final int LAYOUT_MENUITEMALARM = 10;
  private static final int LAYOUT_VIEWCONTENT = 11;
  private static final int LAYOUT_VIEWHOLDERPROGRAM = 12;

  /**
   * Keys are R.layout resource ids and values are the local constants above; the array is sized
   * for the 12 layouts put into it by the static block.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(12);

  static {
    layoutIds.put(ralnetro.broadcastschedule.R.layout.activity_alarm, LAYOUT_ACTIVITYALARM);
    layoutIds.put(ralnetro.broadcastschedule.R.layout.activity_channel_sort, LAYOUT_ACTIVITYCHANNELSORT);
    layoutIds.put(ralnetro.broadcastschedule.R.layout.activity_content, LAYOUT_ACTIVITYCONTENT);
    layoutIds.put(ralnetro.broadcastschedule.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    layoutIds.put(ralnetro.broadcastschedule.R.layout.activity_program_selection, LAYOUT_ACTIVITYPROGRAMSELECTION);
    layoutIds.put(ralnetro.broadcastschedule.R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
    layoutIds.put(ralnetro.broadcastschedule.R.layout.content_main, LAYOUT_CONTENTMAIN);
    layoutIds.put(ralnetro.broadcastschedule.R.layout.fragment_search_dialog, LAYOUT_FRAGMENTSEARCHDIALOG);
    layoutIds.put(ralnetro.broadcastschedule.R.layout.list_alarm, LAYOUT_LISTALARM);
    layoutIds.put(ralnetro.broadcastschedule.R.layout.menu_item_alarm, LAYOUT_MENUITEMALARM);
    layoutIds.put(ralnetro.broadcastschedule.R.layout.view_content, LAYOUT_VIEWCONTENT);
    layoutIds.put(ralnetro.broadcastschedule.R.layout.viewholder_program, LAYOUT_VIEWHOLDERPROGRAM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId gives 0 here, skips the whole block and ends at the null return, which
    // leaves the layout to other mappers.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root's tag carries the layout variant string that the cases below compare against, so
      // no binding class can be chosen without it.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only its own exact tag strings and throws IllegalArgumentException for
      // any other tag. A view inflated from a layout other than the one layoutId names therefore
      // fails at once instead of being cast to the wrong binding.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYALARM: {
          if ("layout/activity_alarm_0".equals(tag)) {
            return new ActivityAlarmBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_alarm is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHANNELSORT: {
          if ("layout/activity_channel_sort_0".equals(tag)) {
            return new ActivityChannelSortBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_channel_sort is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCONTENT: {
          if ("layout/activity_content_0".equals(tag)) {
            return new ActivityContentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_content is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPROGRAMSELECTION: {
          if ("layout/activity_program_selection_0".equals(tag)) {
            return new ActivityProgramSelectionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_program_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTING: {
          if ("layout/activity_setting_0".equals(tag)) {
            return new ActivitySettingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        // content_main has two variants: the tag from the landscape resource folder selects
        // DayWeekViewBinding and the default folder's tag selects WeekViewBinding, so the class
        // returned depends on which variant was inflated.
        case  LAYOUT_CONTENTMAIN: {
          if ("layout-land/content_main_0".equals(tag)) {
            return new DayWeekViewBinding(component, view);
          }
          if ("layout/content_main_0".equals(tag)) {
            return new WeekViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for content_main is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEARCHDIALOG: {
          if ("layout/fragment_search_dialog_0".equals(tag)) {
            return new SearchLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search_dialog is invalid. Received: " + tag);
        }
        // From here on the binding class names are not built from the layout names (list_alarm
        // yields ProgramItemBindingImpl), so this switch is the one place that ties each layout to
        // its class.
        case  LAYOUT_LISTALARM: {
          if ("layout/list_alarm_0".equals(tag)) {
            return new ProgramItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_alarm is invalid. Received: " + tag);
        }
        case  LAYOUT_MENUITEMALARM: {
          if ("layout/menu_item_alarm_0".equals(tag)) {
            return new ActionBarSwitchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for menu_item_alarm is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCONTENT: {
          if ("layout/view_content_0".equals(tag)) {
            return new UploadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_content is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHOLDERPROGRAM: {
          if ("layout/viewholder_program_0".equals(tag)) {
            return new ProgramDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for viewholder_program is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids missing from layoutIds, because every case of the switch either
    // returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // An empty or null array returns null before views[0] is read, which would otherwise throw.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and an untagged first view of a known layout throws
      // RuntimeException even though the method returns null in every other case.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // No layout here is bound from multiple root views
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same value as an unknown tag, so callers can treat 0 as no layout.
    if (tag == null) {
      return 0;
    }
    // get returns null for tags that are not in the map, and that null becomes 0 here instead of
    // failing when it is unboxed.
    Integer tmpVal = TagLayoutHolder.layoutIdsByTag.get(tag) ;
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the single dependency added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // This mapper from the data binding library's baseAdapters package is returned so that lookups
    // this mapper cannot answer can be served by it.
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * A nested holder class means the tag map is built only when getLayoutId(String) first reads it, through
   * Java's lazy class initialization.
   */
  private static class TagLayoutHolder {
    /**
     * Holds 13 entries for 12 layouts because both the landscape tag and the default tag of
     * content_main map to the same resource id, while getDataBinder still uses the tag to tell the
     * two apart.
     */
    final static HashMap<String, Integer> layoutIdsByTag = new HashMap<String, Integer>(13);

    static {
      // These keys must match the strings tested in getDataBinder exactly, or the round trip from
      // tag to layout id to binding breaks.
      layoutIdsByTag.put("layout/activity_alarm_0", ralnetro.broadcastschedule.R.layout.activity_alarm);
      layoutIdsByTag.put("layout/activity_channel_sort_0", ralnetro.broadcastschedule.R.layout.activity_channel_sort);
      layoutIdsByTag.put("layout/activity_content_0", ralnetro.broadcastschedule.R.layout.activity_content);
      layoutIdsByTag.put("layout/activity_main_0", ralnetro.broadcastschedule.R.layout.activity_main);
      layoutIdsByTag.put("layout/activity_program_selection_0", ralnetro.broadcastschedule.R.layout.activity_program_selection);
      layoutIdsByTag.put("layout/activity_setting_0", ralnetro.broadcastschedule.R.layout.activity_setting);
      layoutIdsByTag.put("layout-land/content_main_0", ralnetro.broadcastschedule.R.layout.content_main);
      layoutIdsByTag.put("layout/content_main_0", ralnetro.broadcastschedule.R.layout.content_main);
      layoutIdsByTag.put("layout/fragment_search_dialog_0", ralnetro.broadcastschedule.R.layout.fragment_search_dialog);
      layoutIdsByTag.put("layout/list_alarm_0", ralnetro.broadcastschedule.R.layout.list_alarm);
      layoutIdsByTag.put("layout/menu_item_alarm_0", ralnetro.broadcastschedule.R.layout.menu_item_alarm);
      layoutIdsByTag.put("layout/view_content_0", ralnetro.broadcastschedule.R.layout.view_content);
      layoutIdsByTag.put("layout/viewholder_program_0", ralnetro.broadcastschedule.R.layout.viewholder_program);
    }
  }
}
