/*
 * Shows grades and their classes in a popup as an expandable list with every group open, plus a
 * floating bar that holds the name and class count of the group at the top of the list. The
 * constructor stores the context and list and calls init, which inflates the layout and sets up
 * the popup, then initViews, which binds the adapter and listeners. As the list scrolls, the
 * scroll listener keeps indicatorGroupHeight and indicatorGroupId between calls. It uses them to
 * relabel the bar and push it up when the next group's header reaches it. Child clicks are passed
 * on to an optional outside listener.
 */
package com.selvabex.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gy.longjianglu2.R;
import com.selvabex.longjianglu.adapter.ClassSelectAdapter;
import com.selvabex.beans.SchoolGrade;
import com.selvabex.base.Variables;

import java.util.List;

public class ClassSelectPopup extends PopupWindow{
    private static final String TAG = ClassSelectPopup.class.getSimpleName();
    private Context context;
    private View view;
    
    // pop页面大小
    private int width=(int) (100 * Variables.density);
    /**
     * Both sizes are scaled by Variables.density when the popup is built; with a density of 2.0
     * the popup is 200 by 600 pixels.
     */
    private int height=(int) (300 * Variables.density);
    
    private LayoutInflater inflater;
    
    // 可扩展列表
    private ExpandableListView class_select_lv;
    // 浮动组
    private LinearLayout float_view;
    private TextView group_tv;
    
    /**
     * The adapter gets this same list, and the scroll listener reads it by group index to label
     * the floating bar, so its order has to match the list view's groups.
     */
    private List<SchoolGrade> schoolGradeList;
    private ClassSelectAdapter adapter;
    
    public ClassSelectPopup(Context context,List<SchoolGrade> schoolGradeList) {
        super();
        this.context=context;
        inflater=LayoutInflater.from(context);
        this.schoolGradeList=schoolGradeList;
        // Runs last, because initViews builds the adapter from the context and list stored above.
        init();
    }

    /**
     * 初始化
     */
    private void init(){
        // Inflated with no parent, so the popup's size comes only from the setWidth and setHeight
        // calls below.
        view=inflater.inflate(R.layout.layout_class_selected_popup, null);
        
        // A mostly transparent black, with an alpha of 0x15 out of 0xFF.
        ColorDrawable dw = new ColorDrawable(0x15000000); 
        this.setBackgroundDrawable(dw);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setWidth(width);
        this.setHeight(height);
        this.setContentView(view);
        // Needs view to be set already, because it looks up the list and floating bar inside it.
        initViews();
    }
    
    /**
     * Only passes the anchor to PopupWindow, which shows the popup below it.
     */
    public void showAsDropDown(View parent){
        super.showAsDropDown(parent);
    }
    
    /**
     * 初始化视图
     */
    private void initViews(){
        class_select_lv= (ExpandableListView) view.findViewById(R.id.class_select_expandlv);
        float_view= (LinearLayout) view.findViewById(R.id.float_view);
        group_tv= (TextView) view.findViewById(R.id.group_tv);
        
        adapter=new ClassSelectAdapter(context, schoolGradeList);
        class_select_lv.setAdapter(adapter);
        class_select_lv.setOnScrollListener(onScrollListener);
        class_select_lv.setOnChildClickListener(onChildClickListener);
        // 默认打开所有分组
        for(int i = 0;i<adapter.getGroupCount();i++){
            // Runs after setAdapter because the adapter gives the group count.
            class_select_lv.expandGroup(i);
        }
    }
    
    // listview gorup的高度
    private int indicatorGroupHeight;
    // listview group的id
    private int indicatorGroupId=-1;
    // listview 滚动监听
    private OnScrollListener onScrollListener = new OnScrollListener(){
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {}

        // Finds the row under the list's top-left pixel and splits it into a group and child
        // index. If that row is a group header, its height is recorded. The label changes only
        // when the group changes, and a top margin on the bar lets the next group's header push it
        // upward.
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
            ExpandableListView listView = (ExpandableListView)view;
            // 屏幕中item1的位置
            int npos= view.pointToPosition(0, 0);
            // No row under the point, as in an empty list, leaves the bar and stored state as they
            // were.
            if(npos != AdapterView.INVALID_POSITION){
                // 将可扩展的listview中得某个位置，分割成组和子，转成long类型。 
                long pos = listView.getExpandableListPosition(npos);
                // 获取此位置的child下标
                int childPos = ExpandableListView.getPackedPositionChild(pos);
                // 获取此位置的group下标
                int groupPos = ExpandableListView.getPackedPositionGroup(pos);
               
                Log.e(TAG, "groupPos=" + groupPos);
                Log.e(TAG, "childPos=" + childPos);
                
                // 若该child值等于-1，说明此位置为分组位置
                if(childPos == AdapterView.INVALID_POSITION){
                    Log.e(TAG, "childPos == AdapterView.INVALID_POSITION");
                    // 计算此位置相对于listview的相对位置，返回其group视图的高度
                    View groupView = listView.getChildAt(npos - listView.getFirstVisiblePosition());
                    // This is the only place the header height is set, so it stays 0, and the
                    // update block below is skipped, until a group header has been at the top at
                    // least once.
                    indicatorGroupHeight = groupView.getHeight();
                    // 设置浮动组隐藏
                    float_view.setVisibility(View.GONE);
                }else{
                    // 设置显示浮动组
                    float_view.setVisibility(View.VISIBLE);
                }
                
                // 若第一个组已经滚动下去，则设置浮动栏显示
                if(groupPos != AdapterView.INVALID_POSITION){
                    // Any position with a group index makes the bar visible here, even after the
                    // header branch above has set it to GONE.
                    float_view.setVisibility(View.VISIBLE);
                }
                // 组视图高度已取得后才更新浮动栏
                if(indicatorGroupHeight != 0){
                    // 当前位置group的id与序列组id不同，修改浮动栏显示的序列组id
                    if(groupPos != indicatorGroupId){
                        // A grade with three classes is shown as its name followed by "(3)".
                        // Because indicatorGroupId is stored, this runs once per group change
                        // rather than on every scroll event.
                        group_tv.setText(schoolGradeList.get(groupPos).getGradename() + "(" + schoolGradeList.get(groupPos).getSchoolClassList().size() + ")");
                        Log.e(TAG, schoolGradeList.get(groupPos).getGradename() + "(" + schoolGradeList.get(groupPos).getSchoolClassList().size() + ")");
                        indicatorGroupId = groupPos;
                    }
                    // 若指定序列组id存在
                    if(indicatorGroupId != -1){
                        // 计算第一个组的msHeight
                        int msHeight = indicatorGroupHeight;
                        // Looks at the row just below where the bar sits, one header height down
                        // from the top.
                        int nEndPos = listView.pointToPosition(0, indicatorGroupHeight);
                        if(nEndPos!= AdapterView.INVALID_POSITION){
                            // 将可扩展的listview中得某个位置，分割成组和子，转成long类型。 
                            long pos1 = listView.getExpandableListPosition(nEndPos);
                            // 获取child和group
                            int nCurrentGroeupId = ExpandableListView.getPackedPositionGroup(pos1);
                            // 若当前的组group与原来的groupid不同
                            if( nCurrentGroeupId != indicatorGroupId){
                                // 计算该item位于屏幕上的y坐标
                                View view1 = listView.getChildAt(nEndPos - listView.getFirstVisiblePosition());
                                // With a header height of 40 and the next group's header top at
                                // 25, msHeight is 25. The margin becomes -(40-25) = -15 and the
                                // bar moves up 15 pixels; while the row is still in the same
                                // group, the margin stays 0.
                                msHeight = view1.getTop();
                            }
                            // 设置浮动栏
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)float_view.getLayoutParams();
                            layoutParams.topMargin = -(indicatorGroupHeight-msHeight);
                            float_view.setLayoutParams(layoutParams);
                        }
                    }
                }
            }
        }
    };
    
    // 添加子view（班级）被点击监听
    public interface OnExtraChildClickListener{
        boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id);
    }
    
    private OnChildClickListener onChildClickListener=new OnChildClickListener() {
        
        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                int groupPosition, int childPosition, long id) {
            if(onExtraChildClickListener!=null){
                onExtraChildClickListener.onChildClick(parent, v, groupPosition, childPosition, id);
            }
            // Returns false whatever the outside listener returns, so the click always counts as
            // not consumed.
            return false;
        }
    };
    
    private OnExtraChildClickListener onExtraChildClickListener;
    
    /**
     * May be called at any time; while no listener is set, child clicks are ignored.
     */
    public void setOnExtraChildClickListener(OnExtraChildClickListener onExtraChildClickListener){
        this.onExtraChildClickListener=onExtraChildClickListener;
    }
}
