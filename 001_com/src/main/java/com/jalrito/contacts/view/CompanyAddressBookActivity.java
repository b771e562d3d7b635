/*
 * Shows a company directory as a drill-down list that fills from cache first and then refreshes
 * from the network. initDao loads the cached company, departments and users; sortArray groups
 * departments by parent id and users by department id, and the list starts at the departments
 * whose parent id is 0. Network results come back to the handler as a chain: the company result
 * starts the department fetch, the department result starts the user fetch, and the user result
 * rebuilds the groups and redraws the top level. Clicking a department opens its sub-departments,
 * or its staff if it has none, and pushes a title and a parent id that back navigation pops. Text
 * in the search box filters all users instead.
 */
package com.jalrito.contacts.view;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.zipingfang.app.util.Utils;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.bean.Department;
import com.jalrito.contacts.bean.DepartmentListObj;
import com.jalrito.contacts.bean.EnUser;
import com.jalrito.contacts.bean.EnUserListObj;
import com.jalrito.contacts.bean.Enterprise;
import com.jalrito.contacts.bean.EnterpriseListObj;
import com.jalrito.contacts.service.BaseCompanyAddressBookService;
import com.jalrito.contacts.service.DepartmentDao;
import com.jalrito.contacts.service.EnUserDao;
import com.jalrito.contacts.service.EnterpriseDao;
import com.jalrito.contacts.ui.MyActionBar;
import com.jalrito.contacts.ui.MyActionBarClickListener;
import com.jalrito.contacts.uitl.PopuWindowUtil;
import com.jalrito.contacts.view.adapter.AdapterCompanyUser;
import com.jalrito.contacts.view.adapter.AdapterDepartment;
import com.norlafen.contacts.receiver.MyPhoneBroadcastReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompanyAddressBookActivity extends BaseCompanyAdressBook implements AdapterView.OnItemClickListener {

	/**
	 * Log tag used by registerThis.
	 */
	public static final String TAG = "DE";
	//来电提醒广播
	public static final String B_PHONE_STATE = "android.intent.action.PHONE_STATE";
	private EditText etAutoSearch;
	private ListView lvDepartment;
	private Map<Integer, List<Department>> childDepartmentMap;//key部门Id,values此部门的子部门列表；
	private Map<Integer, List<EnUser>> departmentUsersMap;//key部门Id,values此部门下的员工列表；
	
	private AdapterDepartment adapterDepartment;
	private AdapterCompanyUser adapterCompanyUser;
	/**
	 * Set in initDao to the departments whose parent id is 0, then handed to the department
	 * adapter when findViews creates it.
	 */
	private List<Department> currentDepartments;
	/**
	 * Adapter that navigation last put on the list; when the search text is cleared, the search
	 * watcher reads it to restore the department view or the staff view.
	 */
	private BaseAdapter currentAdapter;
	private Context context;
	
	//记录进入子部门时经过的父部门Id，用于返回上一层
	private List<Integer> departmentIds;
	private MyActionBar myActionBar;
	/**
	 * Null until onResume sets the root title; afterwards holds the last clicked department's
	 * name, with its user count appended when it has no sub-departments.
	 */
	private String currentActionTitle;
	private String currentDepartmentNameString;
	
	private MyApplication application;
	//要显示的员工
	private List<EnUser> currentUsers;
	//企业级DAO
	private BaseCompanyAddressBookService<Enterprise, EnterpriseListObj> enterpriseDao;
	private BaseCompanyAddressBookService<Department, DepartmentListObj> departmentDao;
	private BaseCompanyAddressBookService<EnUser, EnUserListObj> userDao;
	private View nocompanyInfoView;
	
	/**
	 * Set by message 100 and cleared by message 200, by a state-0 company result, or by the final
	 * user result; while it is true, reflashNetData starts no new fetch, so the refresh button is
	 * ignored during the fetch chain.
	 */
	private boolean isLoading;
	private View layoutProgressBar;
	/**
	 * True when no departments were loaded at refresh time; this selects the full-screen progress
	 * layout over the action-bar spinner, and only then does a failure show a toast.
	 */
	private boolean isFirstTime;
	
	//来电提醒广播
	private static MyPhoneBroadcastReceiver mBroadcastReceiver;
	/**
	 * Id of the last clicked department, used to show its staff again when the search box is
	 * emptied.
	 */
	private int currentDepartmentId;
	//部门title
	private List<String> departmentTitles;
	private PopupWindow popupWindow;
	
	/**
	 * Runs on the thread that created the activity and takes message codes from the DAOs: 100 =
	 * fetch started, 200 = failure, 404 = a result in message.obj, whose type tells which stage of
	 * the chain finished.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			case 100://开始加载数据
				if(isFirstTime){
					//没有获取到公司信息
					layoutProgressBar.setVisibility(View.VISIBLE);
					myActionBar.setProgressShow(false);
				}else{
					layoutProgressBar.setVisibility(View.GONE);
					myActionBar.setProgressShow(true);
				}
				isLoading = true;
				break;
			case 200://数据加载失败
				if(isFirstTime){
					//没有获取到公司信息
					layoutProgressBar.setVisibility(View.GONE);
					Toast.makeText(context, "网络连接失败,请检查您的网络连接!", Toast.LENGTH_LONG).show();
				}
				myActionBar.setProgressShow(false);
				isLoading = false;
				break;
			case 404://数据加载完成
				Object object = message.obj;
				if(object != null){
					if(object instanceof EnterpriseListObj){
						EnterpriseListObj obj = (EnterpriseListObj)object;
						int state = obj.state;
						// State 0 means the server returned no company: the no-company view is
						// shown, loading ends, and no department fetch follows.
						if(state == 0){
							//当前没有获取到公司信息
							if(isFirstTime){
								//没有获取到公司信息
								layoutProgressBar.setVisibility(View.GONE);
							}
							myActionBar.setProgressShow(false);
							nocompanyInfoView.setVisibility(View.VISIBLE);
							isLoading = false;
							break;
						}
						List<Enterprise> list = obj.list;
						if(list != null && list.size() > 0){
							enterprise = list.get(0);
						}
						// If the list came back empty, enterprise keeps the cached company, so a
						// cached company still starts the department fetch and sets the push tag.
						if(enterprise != null){
							String companyId = enterprise.getId() + "";
							departmentDao.getDataFromNet(companyId);
							addBaiduPush(companyId);
						}
					}else if(object instanceof DepartmentListObj){
						DepartmentListObj obj = (DepartmentListObj)object;
						List<Department> tempDepartments = obj.list;
						// A null list keeps the cached departments. isLoading stays true here
						// because the chain continues with the user fetch.
						if(tempDepartments != null){
							departments = tempDepartments;
							System.out.println(departments);
						}
						if(enterprise != null){
							userDao.getDataFromNet(enterprise.getId() + "");
						}
					}else if(object instanceof EnUserListObj){
						EnUserListObj obj = (EnUserListObj)object;
						List<EnUser> tempUsers = obj.list;
						// Last stage of the chain: a null list keeps the cached users, then the
						// groups and counts are rebuilt from the newest data.
						if(tempUsers != null){
							companyUsers = tempUsers;
						}
						//更新数据并显示
						sortArray();
						
						// The view goes back to the top level, so the title stack is reset to the
						// root title only.
						if(departmentTitles != null){
							departmentTitles.clear();
							departmentTitles.add("企业通讯录");
						}
						
						// Parent id 0 marks top-level departments.
						showCurrentDepartment(0);
						

						if(currentAdapter != null){
							currentAdapter.notifyDataSetChanged();
						}
						
						if(isFirstTime){
							//没有获取到公司信息
							layoutProgressBar.setVisibility(View.GONE);
						}
						myActionBar.setProgressShow(false);
						isLoading = false;
						nocompanyInfoView.setVisibility(View.GONE);
					}
				}
				
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_address_book);
		application = (MyApplication)getApplication();
		context = this;
		//先加载缓存数据，再去网络获取
		initDao();
		findViews();
		setEvent();
		// Starts the network refresh after the cached data is already on screen.
		reflashNetData();
	}

	/**给当前应用添加百度推送服务*/
	private void addBaiduPush(String companyId) {
		
		// 开启百度推送服务
		PushManager.startWork(this, PushConstants.LOGIN_TYPE_API_KEY,Utils.getMetaValue(this, "api_key"));
		
		//根据上次推送消息给当前应用添加tag,如果当前tag和上次的tag不同，就删除上次的tag
		//没有记录过上次的tag时，删除tag "0"到"9"
		List<String> deleteTages = new ArrayList<String>();
		//获取到SharePreferences对象
		SharedPreferences sp = 
				  PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Swaps the push tag to the current company id. Example: a stored tag of "12" and a
		// companyId of "15" deletes ["12"], sets ["15"] and stores "15". The same id deletes
		// nothing and skips delTags.
		String last_company_tag = sp.getString("last_company_tag", null);
		
		if(last_company_tag == null){
			for (int i = 0; i < 10; i++) {
				deleteTages.add(i+"");
			}
		}else{
			if(!companyId.equals(last_company_tag)){
				deleteTages.add(last_company_tag);
			}
		}
		if(deleteTages.size() > 0){
			PushManager.delTags(getApplicationContext(), deleteTages);
		}
		// The same list is reused to hold the new tag.
		deleteTages.clear();
		
		deleteTages.add(companyId);
		//更新当前tag
		PushManager.setTags(this, deleteTages);

		//存进缓存中
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("last_company_tag", companyId);
		// commit writes synchronously, so the stored tag is current before the method returns.
		edit.commit();
	}

	/**
	 * 从网络加载数据
	 */
	private void reflashNetData() {
		// isFirstTime is taken from whether any departments exist yet, from cache or an earlier
		// fetch.
		if(departments == null){
			isFirstTime = true;
		}else{
			isFirstTime = false;
		}
		if(!isLoading){
			// Only the company fetch starts here; the department and user fetches are chained from
			// the handler.
			enterpriseDao.getDataFromNet(phoneNum);
		}
		
	}
	
	private void setEvent() {
		etAutoSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The query is lowercased, and so are the name and both spellings it is compared
				// with; the phone number is compared as it stands.
				String textString = s.toString().toLowerCase();
				// Whitespace-only text counts as empty: the department view is put back directly,
				// while the staff view is rebuilt from currentDepartmentId so that it shows that
				// department again and not the search hits.
				if(textString.trim().equals("")){//搜索框中没有数据
					if(currentAdapter != null){
						if(currentAdapter instanceof AdapterDepartment){
							lvDepartment.setAdapter(currentAdapter);
						}else{
							showCurrentUsers(currentDepartmentId);
						}
					}
				}else{//搜索框中有数据
					if(companyUsers != null){
						// currentUsers is the list the user adapter was built with; it is emptied
						// and refilled with the users whose name, short spelling, full spelling or
						// phone contains the query.
						currentUsers.clear();
						for (EnUser enUser : companyUsers) {
							if(enUser.getName().toLowerCase().contains(textString) 
									|| enUser.getShort_spell().toLowerCase().contains(textString)
									|| enUser.getSpell().toLowerCase().contains(textString)
									|| enUser.getPhone().contains(textString)){
								currentUsers.add(enUser);
							}
						}
						adapterCompanyUser.addAll(currentUsers);
						lvDepartment.setAdapter(adapterCompanyUser);
					}
				}
			}
		});
		
		myActionBar.setOnViewsClickListener(actionBarClickListener);
		
	}

	
	/**
	 * Right button refreshes from the network; left button climbs one level, or closes the screen
	 * when already at the top.
	 */
	private MyActionBarClickListener actionBarClickListener = new MyActionBarClickListener() {
		
		@Override
		public void titleTextViewClicked(View view) {
			
		}
		
		@Override
		public void rightButtonClicked(View view) {//刷新按钮的点击
			reflashNetData();
		}
		
		@Override
		public void leftButonClicked(View view) {
			boolean isPre = goBackDepartment();
			if(!isPre){//当前已经是第一层了
				finish();
			}
		}
	};
	public void findViews() {
		etAutoSearch = (EditText)findViewById(R.id.company_address_book_et_autosearch);
		lvDepartment = (ListView)findViewById(R.id.company_address_lv_department);
		lvDepartment.setOnItemClickListener(this);
		// Built with the top-level departments prepared by initDao, so onCreate must call initDao
		// before findViews.
		adapterDepartment = new AdapterDepartment(context, currentDepartments);
		lvDepartment.setAdapter(adapterDepartment);
		
		
		currentAdapter = adapterDepartment;
		
		
		
		currentUsers = new ArrayList<EnUser>();
		adapterCompanyUser = new AdapterCompanyUser(context, currentUsers);
		
		//**********是否显示号码******************
		showOrHidePhoneNum();
		
		myActionBar = (MyActionBar)findViewById(R.id.my_actionBar);
		
		myActionBar.setLeftButtonShow(true);
		myActionBar.setRightButtonShow(true);
		
		nocompanyInfoView = findViewById(R.id.company_address_book_nofo_view);
		layoutProgressBar = findViewById(R.id.layout_progress);
		
		
		updateViewState();
	}
	
	/**是否显示(或隐藏)号码*/
	public void showOrHidePhoneNum() {
		//**********是否显示号码******************
		if(enterprise != null){
			// An isopen value of 1 shows phone numbers and any other value hides them. Nothing
			// changes while no company is known.
			int isopen = enterprise.getIsopen();
			if(adapterCompanyUser != null){
				adapterCompanyUser.setIsShowNum(isopen == 1? true:false);
				adapterCompanyUser.notifyDataSetChanged();
			}
		}
	}

	/**更新搜索栏的提示文字*/
	public void updateViewState() {
		String etHintHead = getResources().getString(R.string.company_address_book_et_autosearch_hint);
		if(companyUsers != null && companyUsers.size() > 0){
			// Example: with 42 users the hint becomes the resource text followed by " | 共有42人".
			// With no users, only the resource text is shown.
			etHintHead += " | " + "共有" + companyUsers.size() + "人";
		}
		if(etAutoSearch != null){
			etAutoSearch.setHint(etHintHead);
		}
		
		
	}

	/**初始化Dao*/
	public void initDao() {
		// Every DAO gets the current phone number and posts its results to the handler.
		phoneNum = ((MyApplication)getApplication()).getCurrentPhoneNum();
		
		//企业级(公司)Dao
		enterpriseDao = new EnterpriseDao(EnterpriseListObj.class,this,phoneNum,handler);
		//部门级(公司)Dao
		departmentDao = new DepartmentDao(DepartmentListObj.class,this,phoneNum,handler);
		//员工级(公司)Dao
		userDao = new EnUserDao(EnUserListObj.class,this,phoneNum,handler);
		
		List<Enterprise> allEnterprise = enterpriseDao.getAllDataFromCache();
		if(allEnterprise != null && allEnterprise.size() > 0){
			// The first cached company is used, and its push tag is registered at once, before any
			// network result arrives.
			enterprise = allEnterprise.get(0);
			//设置添加百度推送服务(关联本地cache文件标记所在的推送tag)
			if(enterprise != null){
				Integer id = enterprise.getId();
				addBaiduPush(id + "");
			}
		}
		
		departments = departmentDao.getAllDataFromCache();
		companyUsers = userDao.getAllDataFromCache();
		

		currentDepartments = new ArrayList<Department>();
		
		//将部门按照父部门聚合
		sortArray();
		
		
		
		// Top-level departments are the ones with parent id 0; when none are cached, the map
		// lookup gives null.
		currentDepartments = childDepartmentMap.get(0);
		departmentIds = new ArrayList<Integer>(5);
		// The title stack starts with the root title, which goBackDepartment never removes.
		departmentTitles = new ArrayList<String>(5);
		departmentTitles.add("企业通讯录");
	}

	
	
	/**
	 * 获取当前部门并更新显示
	 * @param parentId 当前部门的父部门Id
	 */
	public void showCurrentDepartment(int parentId) {
		// parentId picks whose children are shown; the refresh button appears only at the top
		// level (parent id 0).
		List<Department> departments = childDepartmentMap.get(parentId);
		adapterDepartment.addAll(departments);
		lvDepartment.setAdapter(adapterDepartment);
		currentAdapter = adapterDepartment;
		
		showTitle();
		
		if(parentId == 0){
			myActionBar.setRightButtonShow(true);
		}else{
			myActionBar.setRightButtonShow(false);
		}
	}

	
	
	/**
	 * 显示部门员工并更新界面
	 * @param departmentId 部门Id
	 */
	public void showCurrentUsers(int departmentId) {
		// The department's users are sorted in place by EnUser's natural order, so the list stored
		// in departmentUsersMap stays sorted.
		List<EnUser> departmentUsers = departmentUsersMap.get(departmentId);
		if(departmentUsers != null){
			Collections.sort(departmentUsers);
		}
		adapterCompanyUser.addAll(departmentUsers);
		lvDepartment.setAdapter(adapterCompanyUser);
		currentAdapter = adapterCompanyUser;
		
		myActionBar.setRightButtonShow(false);
		myActionBar.setLeftButtonShow(true);
		
		showTitle();
		
	}

	/**显示title*/
	private void showTitle() {
		// The action bar shows the top of the title stack.
		int titleSize = departmentTitles.size();
		if(titleSize > 0){
			myActionBar.setTitle(departmentTitles.get(titleSize - 1));
		}
		
	}


	/**
	 * 对获取到首个的部门聚合排序
	 */
	public void sortArray() {
		// Both maps are rebuilt from scratch on each call, so the groups always match the current
		// departments and companyUsers.
		childDepartmentMap = new HashMap<Integer, List<Department>>();
		departmentUsersMap = new HashMap<Integer, List<EnUser>>();
		if(departments != null){
			for (Department department : departments) {
				Integer parent_id = department.getParent_id();
				List<Department> list = childDepartmentMap.get(parent_id);
				if(list == null){
					list = new ArrayList<Department>();
				}
				list.add(department);
				// The put is needed for a list that was just created, which is not yet in the map.
				childDepartmentMap.put(parent_id, list);
			}
		}
		if(companyUsers != null){
			for (EnUser enUser : companyUsers) {
				Integer parentId = enUser.getPart_id();
				List<EnUser> list = departmentUsersMap.get(parentId);
				if(list == null){
					list = new ArrayList<EnUser>();
				}
				list.add(enUser);
				departmentUsersMap.put(parentId, list);
			}
		}
		//设置部门的子部门数和子员工数
		if(departments != null){
			for (Department department : departments) {
				Integer departmentId = department.getId();
				List<Department> childDepartments = childDepartmentMap.get(departmentId);
				// Example: department 5 has children 7 and 8 with 3 and 2 users, so it gets a
				// child department count of 2 and a user count of 5. A leaf department gets the
				// number of its own users.
				if(childDepartments != null && childDepartments.size() > 0){//这个部门的子部门不为空
					department.setChildDepartmentCount(childDepartments.size());
					
					//这个部门下所有的人员数量
					int childUserCount = getAllChildUserCount(department);
					department.setChildUserCount(childUserCount);
				}else{
					List<EnUser> departmentUsers = departmentUsersMap.get(departmentId);
					if(departmentUsers != null){
						department.setChildUserCount(departmentUsers.size());
					}
				}
			}
		}
		//**********是否显示号码******************
		showOrHidePhoneNum();
		
		updateViewState();
	}

	/**
	 * 获取某个部门下的所有添加员工数量,包括子部门
	 * @param department 当前公司部门
	 * @return 当前部门下的所有员工数量
	 */
	private int getAllChildUserCount(Department department) {
		int count = 0;
		if(department != null){
			List<Department> childDepartments = childDepartmentMap.get(department.getId());
			// Recurses through the sub-departments and adds up the staff of the leaf departments
			// only, one level of recursion per level of the tree.
			if(childDepartments != null && childDepartments.size() > 0){//有子部门，就加上所有子部门的员工数量
				for (Department childDepartment : childDepartments) {
					count += getAllChildUserCount(childDepartment);
				}
			}else{//没有子部门，就返回此子部门的员工数量
				List<EnUser> childEnUser = departmentUsersMap.get(department.getId());
				if(childEnUser != null){
					count = childEnUser.size();
				}
			}
		}
		return count;
	}

	@Override
	protected void onResume() {
		// The root title is set only on the first resume, because currentActionTitle is non-null
		// after that.
		if(currentActionTitle == null){
			currentActionTitle = "企业通讯录";
			myActionBar.setTitle(currentActionTitle);
		}
		super.onResume();
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Example: clicking department 9 (parent 0), which has no sub-departments and 4 users,
		// pushes the title "name(4)", shows department 9's users, pushes 0 and sets
		// currentDepartmentId to 9.
		Object itemAtPosition = parent.getItemAtPosition(position);
		if(itemAtPosition != null){
			int tempDepartmentId = -1;
			if(itemAtPosition instanceof Department){
				Department department = (Department)itemAtPosition;
				int childDepartmentCount = department.getChildDepartmentCount();
				int childUserCount = department.getChildUserCount();
				int departmentId = department.getId();
				currentActionTitle = department.getName();
				Log.i("DE", "----------》部门点击");
				currentDepartmentNameString = department.getName();
				if(childDepartmentCount <= 0 && childUserCount > 0){
					currentActionTitle += "(" + childUserCount + ")";
				}
				
				//更新部门名称的集合
				departmentTitles.add(currentActionTitle);
				if(childDepartmentCount > 0){//有子部门，显示子部门
					showCurrentDepartment(departmentId);
				}else{//无子部门，显示部门下的员工
					showCurrentUsers(departmentId);
				}
				tempDepartmentId = department.getParent_id();
				currentDepartmentId = department.getId();
				
			}else if(itemAtPosition instanceof EnUser){
				EnUser companyUser = (EnUser)itemAtPosition;
				goToCall(companyUser,view);
				Log.i("DE", "----------》员工点击");
			}
			// tempDepartmentId stays -1 when a user is clicked, so only department clicks add to
			// the back stack.
			if(tempDepartmentId >= 0){
				departmentIds.add(tempDepartmentId);
			}
		}
	}

	private void goToCall(final EnUser companyUser, View v){
		// The popup is created once and reused; each click fills it with the user's phone and name
		// and anchors it at the clicked row.
		if(popupWindow == null){
			popupWindow = PopuWindowUtil.getPopuWindowBottom(CompanyAddressBookActivity.this);
		}
		PopuWindowUtil.showPopuWindowBottom(this, popupWindow, companyUser.getPhone(),companyUser.getName(), v, null);
	}
	
	public void registerThis(){
		Log.i(TAG, "registerThis");
		// The receiver is kept in a static field and registered on context for phone-state
		// broadcasts at the highest priority; MyApplication.isOpens records that the registration
		// was made.
		mBroadcastReceiver = new MyPhoneBroadcastReceiver();  //new监听广播接收器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(B_PHONE_STATE);             //设置广播接收器的action
        intentFilter.setPriority(Integer.MAX_VALUE);                     //设置最高优先级
        context.registerReceiver(mBroadcastReceiver, intentFilter);                                     //注册广播接收器
        //广播注册完毕，可以监听电话广播消息
        MyApplication.isOpens = true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back climbs one department level and consumes the key; at the top level the default
		// handling runs instead.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			boolean isPre = goBackDepartment();
			if(isPre){//已返回上一层部门
				return isPre;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**显示上一个页面*/
	public boolean goBackDepartment() {
		// Pops the title (the root title is kept), reads the last parent id before removing it,
		// and shows that parent's children. Returns false at the top level so callers can finish.
		boolean isPre = true;
		int size = departmentIds.size();
		if(size > 0){
			int titleSize = departmentTitles.size();
			if(titleSize > 1){//移除当前titles中的最后一个
				departmentTitles.remove(titleSize - 1);
			}
			Integer departmentId = departmentIds.get(size - 1);
			showCurrentDepartment(departmentId);
			departmentIds.remove(size - 1);
		}else{
			isPre = false;
		}
		return isPre;
	}
	
	/**
	 * 生成测试用的员工数据
	 */
	public void testDataArray() {
		// Appends ten copies of each user, named with suffixes "测试0" to "测试9" and with
		// even-numbered copies marked as registered. Example: 3 users become 33. The groups are
		// not rebuilt until sortArray runs.
		List<EnUser> users = new ArrayList<EnUser>();
		EnUser enUser = null;
		if(companyUsers != null){
			for (EnUser enUser2 : companyUsers) {
				for (int i = 0; i < 10; i++) {
					enUser = new EnUser();
					if(i%2 == 0){
						enUser.setIs_register(1);
					}
					enUser.setAdd_sort(enUser2.getAdd_sort());
					enUser.setCompany_id(enUser2.getCompany_id());
					enUser.setName(enUser2.getName() + "测试" + i);
					enUser.setPart_id(enUser2.getPart_id());
					enUser.setPhone(enUser2.getPhone());
					enUser.setSpell(enUser2.getSpell());
					enUser.setShort_spell(enUser2.getShort_spell());
					enUser.setPosition(enUser2.getPosition());
					users.add(enUser);
				}
				
			}
			companyUsers.addAll(users);
		}
		
		if(enterprise != null){
			enterprise.setCompany("测试企业");
		}
		
	}
	
}
