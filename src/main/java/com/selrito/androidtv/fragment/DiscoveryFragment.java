/*
 * Builds a TV page of poster tiles for page types 0, 3 and 4, where the hotspot data gives each
 * tile's list, position, size and directional focus links. On creation the page uses its global
 * list in AppContext if that list has entries. Otherwise a worker thread fetches the list, and a
 * Handler on the creating thread caches it and lays out the tiles. Each tile's view ID is derived
 * from the page type and the item's priority, so focus links written as priorities can be turned
 * into IDs. Login state decides whether the type-12 tile is hidden and the type-11 tile is resized
 * to cover both, with focus links rewired to match. A video tile follows the page's visibility and
 * lifecycle.
 */
package com.selrito.androidtv.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.activity.MainActivity;
import com.selrito.androidtv.activity.PersonInfoActivity;
import com.selrito.androidtv.common.CommonFragment;
import com.selrito.androidtv.entity.HotspotItemData;
import com.selrito.androidtv.entity.HotspotListData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.ConfigUtility;
import com.selrito.androidtv.util.HttpUtility;
import com.selrito.androidtv.util.JsonData;
import com.selrito.androidtv.widget.HorizontalPageFragmentLayout;
import com.selrito.androidtv.widget.PageFragmentItemView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 发现页
 */
@SuppressLint("HandlerLeak")
public class DiscoveryFragment extends CommonFragment  implements CommonUtility.OnDialogMenuAction{
			
	//参数数值设置 =============================================================================================    
    //当前fragment中广告对象列表
	private ArrayList<HotspotItemData> spotList = new ArrayList<HotspotItemData>();
	// fragment 对象
	private View infoFragmentView = null;
	//横向列表layout对象
	private HorizontalPageFragmentLayout centerLayout;
	/**
	 * Tile built for a video item; the last one created is kept here, and every play, pause,
	 * destroy and focus call goes through it.
	 */
	private PageFragmentItemView videoView;
	//登录注册对象
	private PageFragmentItemView loginView;
	/**
	 * The type-12 tile is kept as loginView and the type-11 tile as registerView; the type-11 tile
	 * changes size and image with login state and opens person info when clicked while logged in.
	 */
	private PageFragmentItemView registerView;
	//登录注册相关扩展参数
	private int userInfoUnLoginWidth;
	/**
	 * Sizes of the type-11 tile for each login state, first set from raw design coordinates and
	 * then scaled by densityPro plus 20 pixels in updateSpotViews; updateView and the focus
	 * rewiring read them.
	 */
	private int userInfoUnLoginHeight; 
	private int userInfoLoginWidth;
	private int userInfoLoginHeight; 
	private String userInfoUnLoginImgUrl;
	private String userInfoLoginImgUrl = null;
	/**
	 * Ratio of screen width to a 1280-pixel design width; a 1920-pixel-wide screen gives 1.5.
	 */
	private double densityPro = (double)1.000000;
	private TextView customerInfo;
	private ImageView rightTip;
	
	//Line对象列表
	private ArrayList<PageFragmentItemView> itemViews = new ArrayList<PageFragmentItemView>();
	//menu:1 首页传递0，发现传递4
    private int g_pageType = 4;
    /**
     * Report code sent with click records; initData sets it to 115, 118 or 119 for page type 0, 4
     * or 3.
     */
    private int g_reportDataType = 115;
	// 调试标志
	private final String TAG = "DiscoveryFragment";
    //初始化 =============================================================================================
	//fragment初始化方法,传递页类型参数
	public static DiscoveryFragment newInstance(int pageType)
	{
		// 声明参数
		Bundle info_arg = new Bundle();
		// onCreateView reads this key back, with 0 as the default.
		info_arg.putInt("fragment_main_page_type", pageType);
		// 新建fragment对象
		DiscoveryFragment mFragment = new DiscoveryFragment();
		// 设置参数
		mFragment.setArguments(info_arg);
		return mFragment;
	}
	
	public int  getPageType()
	{
		return g_pageType;
	}
	
	//fragment初始化,加载布局
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		// 获取参数
		g_pageType = getArguments().getInt("fragment_main_page_type", 0);
    	Log.d(TAG ,"onCreateView " +g_pageType);
    	// 加载布局
		this.infoFragmentView = super.onCreateView(inflater, container, savedInstanceState,R.layout.fragment_discovery_layout);
		// 获取横向列表布局
		this.centerLayout = (HorizontalPageFragmentLayout) this.infoFragmentView
				.findViewById(R.id.discovery_fragment_center);
		this.rightTip = (ImageView) this.infoFragmentView.findViewById(R.id.right_more_tip);
		this.customerInfo = (TextView) this.infoFragmentView.findViewById(R.id.customer_info);
		 DisplayMetrics  dm = getResources().getDisplayMetrics();
	     // This must be set before initData, because tile layout scales every coordinate by it.
	     densityPro = dm.widthPixels / 1280.0;
		// 初始化数据
		initData();

		return this.infoFragmentView;
	}

	private void initData()
	{
		// Each page type takes its own global list and report code. Any other type keeps the empty
		// list created with the field, so the fetch path is taken.
		if(this.g_pageType == 0)
		{
			customerInfo.setVisibility(View.GONE);
			this.spotList =  AppContext.hotspotList;
			rightTip.setVisibility(View.VISIBLE);  
			g_reportDataType=  115;
		}
		else if(this.g_pageType == 4)
		{
			this.spotList =  AppContext.discoverspotList;
			customerInfo.setText(getResources().getText(R.string.info_customer_service_info));
			customerInfo.setVisibility(View.GONE);
			g_reportDataType=  118;
		} 
		else if(this.g_pageType == 3)
		{
			this.spotList =  AppContext.personspotList;
			customerInfo.setVisibility(View.GONE);
			// Shows the version name and the last ten characters of the device ID, or the whole ID
			// when it is ten characters or shorter; only this page type makes the text visible.
			customerInfo.setText("版本:" +CommonUtility.getMapVersion(mActivity).get("versionName")+"  设备ID:"+AppContext.getDeviceID().substring(AppContext.getDeviceID().length()>10?AppContext.getDeviceID().length()-10:0));
			customerInfo.setVisibility(View.VISIBLE);
			 g_reportDataType=  119;
		}
		// A cached list is used when it has entries; otherwise tiles are laid out when the fetch
		// returns.
		if(spotList != null && spotList.size()>0)
		{
			// 更新banner广告
			updateSpotViews(this.g_pageType);
		}
		else
		{
			getSpotData(this.g_pageType,true);
		}

	}
	/**
	 * Fetches hotspot data on a new thread and posts the result to a Handler built on the calling
	 * thread. The Handler stores the page's list in AppContext and, when isUpdatePage is true,
	 * also puts it in spotList and rebuilds the tiles.
	 */
	public void getSpotData(final int pageType,final boolean isUpdatePage)
	{
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) 
			{
				HotspotListData item = null;
				// Code 0 carries a HotspotListData whose list for this page has entries. Any other
				// code falls back to the hotspot list stored locally for this page type.
				if(message.what == 0)
				{
					item = (HotspotListData) message.obj;
				}
				else
				{
					JSONObject hotspotJson = JsonData.toJSONObject(ConfigUtility.readHotspotList(AppContext.getInstance(), pageType));
					if(hotspotJson != null)
					{
						item  = HotspotListData.paserjson(hotspotJson,false,pageType);
					}
				}
				// Only a non-empty list replaces the global one. A parsed item with an empty list
				// still triggers a rebuild from the current spotList when isUpdatePage is true.
				if(item != null)
				{
					
					if(pageType == 0 && item.getHotItemList().size()>0)
					{
						AppContext.hotspotList = item.getHotItemList();
						if(isUpdatePage)
						{
							spotList= AppContext.hotspotList;
						}
					}
					else if(pageType == 4 && item.getDiscoverItemList().size()>0)
					{
						AppContext.discoverspotList = item.getDiscoverItemList();
						if(isUpdatePage)
						{
							spotList= AppContext.discoverspotList;
						}
					}
					else if(pageType == 3 && item.getPersonItemList().size()>0)
					{
						AppContext.personspotList = item.getPersonItemList();
						if(isUpdatePage)
						{
							spotList= AppContext.personspotList;
						}
					}
					if(isUpdatePage)
					{
						// 更新推荐广告
						updateSpotViews(pageType);
					}
				}
				else
				{   
					// Reached only when no item arrived and no stored list could be parsed;
					// message.obj then holds the text set by the worker thread.
					CommonUtility.showAnyKeyDismissFailedDialog(mActivity, (String)message.obj);
				}
			}
		};
		new Thread() 
		{
            @Override
            public void run()
            {
            	Message msg = new Message();
           		HotspotListData item =  AppContext.getInstance().getHotspotData(pageType);
                // Message codes: 0 with the item when this page's list has entries, 1 with a text
                // when it is empty, and otherwise the server's return code and message.
                if(item.getReturnCode() == 0) 
                {
                	msg.what = 0;
        			if(pageType == 0 && item.getHotItemList().size()>0)
        			{
        				msg.obj = item;
        			}
        			else if(pageType == 4 && item.getDiscoverItemList().size()>0)
        			{
        				msg.obj = item;
        			}
        			else if(pageType == 3 && item.getPersonItemList().size()>0)
        			{
        				msg.obj = item;
        			}
        			else
        			{
        				msg.what = 1;
        				msg.obj = "没有海报";
        			}
                }
                else
                {
                	msg.what = item.getReturnCode();
    				msg.obj = item.getReturnMsg();
                }
    			handler.sendMessage(msg);
            }
        }.start();	
		
	}
	// 更新当前页面广告
	private void updateSpotViews(int pageType)
	{
		Log.d(TAG, "updateSpotViews "+ pageType);
		// Tile IDs are 1000 + pageType*100 + priority, so page 4 with priority 3 gives 1403. Focus
		// targets in the data are priorities and are mapped the same way.
		int spotID = pageType*100+1000;
		int count = spotList.size();
		itemViews.clear();
		for (int i = 0; i < count; i++) 
		{
			HotspotItemData item = spotList.get(i);
			int viewID = spotID +item.getPriority();
			// 获取属性
			String[] info = item.getCoordinatePosition().split("#");
			int top = 0;
			int left = 0;
			int width = ViewGroup.LayoutParams.WRAP_CONTENT;
			int height = ViewGroup.LayoutParams.WRAP_CONTENT;
			if(info.length>=4)
			{
				left = CommonUtility.toInteger(info[0]);
				top = CommonUtility.toInteger(info[1])-110;
				width = CommonUtility.toInteger(info[2]);
				height = CommonUtility.toInteger(info[3]);
			}
			// A view that already holds this ID is reused as it is; only new views get sized and
			// receive click and focus settings.
			PageFragmentItemView lastView =  (PageFragmentItemView)this.infoFragmentView.findViewById(viewID);
			
			PageFragmentItemView view= null;
			String imgUrl = null; 
			if(lastView != null)
			{
				view = lastView;
			}
			else
			{  
				// 获取图片
				imgUrl = item.getImageURL();
				// For the type-11 tile, both login-state sizes are worked out first. When logged
				// in, the tile starts at the login size with the alternate image.
				if(item.getHotspotType() == 11)
				{
					
					setHasLoginRegisterData(left,top,width, height,imgUrl,item.getImageVertURL());
					if(AppContext.getsToken() != null && !AppContext.isAnon()) 
					{
						imgUrl = userInfoLoginImgUrl;
						width = userInfoLoginWidth;
						height = userInfoLoginHeight;
					}
					userInfoUnLoginWidth = CommonUtility.toInteger(userInfoUnLoginWidth*densityPro) + 20;
					userInfoUnLoginHeight  = CommonUtility.toInteger(userInfoUnLoginHeight*densityPro) + 20;
					userInfoLoginWidth = CommonUtility.toInteger(userInfoLoginWidth*densityPro) + 20;
					userInfoLoginHeight  = CommonUtility.toInteger(userInfoLoginHeight*densityPro) + 20;
				}
				
				// WRAP_CONTENT is -2 and stays unscaled. At densityPro 1.5, width 300 becomes 470,
				// and design top 210 (100 after the shift) becomes 140.
				if(width != -2)
				{
					width  =  CommonUtility.toInteger(width*densityPro) + 20;
				}
				if(height != -2)
				{
					height =  CommonUtility.toInteger(height*densityPro) + 20;
				}
				top = CommonUtility.toInteger(top*densityPro) - 10;
				left = CommonUtility.toInteger(left*densityPro) - 10;
				
				// Video tiles receive the vertical image URL as their first image argument and the
				// normal image as the second.
				if(item.isVideo() )
				{
					// 实例化
					view = new PageFragmentItemView(mActivity,width,height,item.getImageVertURL(),imgUrl,item.getHotspotType());
					videoView = view;
				}
				else
				{   
					view = new PageFragmentItemView(mActivity,width,height,imgUrl,null,item.getHotspotType());
				}
				
				// 设置ID
				view.setId(viewID);  
				// 设置序号
				view.setTag(i);  
				
				// 设置点击事件
				view.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						onClickSpotView(v);
					}
				});
				// The focus text is up#down#left#right, given as priorities. A value of 0 means no
				// link, except for up, where 0 links to MainActivity.strip.
				String[] info2 = item.getNextFocusIds().split("#");
				int focus_up = 0; 
				int focus_down =0; 
				int focus_left =0; 
				int focus_right =0;
				if(info2.length>=4)
				{
					focus_up = CommonUtility.toInteger(info2[0]);
					focus_down =CommonUtility.toInteger(info2[1]);
					focus_left =CommonUtility.toInteger(info2[2]);
					focus_right = CommonUtility.toInteger(info2[3]);
				}

				// 设置焦点属性
				if(focus_up ==0)
				{
					// 设置上方焦点
					view.setNextFocusUpId(MainActivity.strip.getId());
				}
				else
				{
					view.setNextFocusUpId(spotID +focus_up);
				}
				if(focus_down !=0)
				{
					// 设置下方焦点
					view.setNextFocusDownId(focus_down+spotID);
				}
				if(focus_left !=0)
				{   
					// 设置左方焦点
					view.setNextFocusLeftId(spotID +focus_left);
				}
				if(focus_right !=0)
				{
					// 设置右方焦点
					view.setNextFocusRightId(focus_right+spotID); 
				}
				if(focus_up == 0 && focus_left == item.getPriority())
				{  
					MainActivity.strip.setNextFocusDownId(view.getId());
				}
			}
		   
			
			// The type-12 tile is hidden while a non-anonymous token exists; both tile types are
			// kept for later login-state changes.
			if(item.getHotspotType() == 12)
			{
				if(AppContext.getsToken() != null && !AppContext.isAnon())
				{
					view.setVisibility(View.GONE);
				}
				loginView = view;
			}
			else if(item.getHotspotType() == 11)
			{
				registerView = view;
			}
			// 加入layout
			centerLayout.addItemView(view,left,top,width,height);
			
			// The first and last tiles are recorded as the page's edge views, and the first is
			// also the default target when focus moves down.
			if(i == 0)
			{
				leftView =view;
				defautDownFocusView = leftView;
				
			}
			if(i == count-1)
			{
				rightView = view;
			}
			itemViews.add(view);
		}
		// Focus links are adjusted only once all tiles exist, because the rewiring searches
		// itemViews.
		updateRegistFocusId(AppContext.getsToken() != null && !AppContext.isAnon());
		// Video starts here only on page type 0, when it is the current pager page and playback is
		// allowed.
		if(this.g_pageType == 0 && ((MainActivity)mActivity).getmCurrentPagerPosition() == 0 && CommonUtility.isCouldPlayVideo)
		{ 
			startVideoPlayer(true);
		}
	}
	
	/**
	 * Sets both size pairs to the type-11 tile's raw size. It then takes the first type-12 item
	 * and grows the login size to span both tiles. Same width means the tiles are stacked, so
	 * height grows by the top gap. Same top means they sit side by side, so width grows by the
	 * left gap. Example: tops 100 and 190, both 80 high, same width, gives a login height of 170.
	 * The logged-out state uses the normal image and the logged-in state uses the vertical one.
	 */
	private void setHasLoginRegisterData(int left,int top, int width,int height,String imgUrl,String imgUrl2)
	{
		userInfoUnLoginWidth = width;
		userInfoUnLoginHeight  = height;
		userInfoUnLoginImgUrl = imgUrl;
		userInfoLoginWidth = width;
		userInfoLoginHeight  = height;
		userInfoLoginImgUrl = imgUrl2;
		for(int i = 0;i<spotList.size();i++)
		{
			HotspotItemData item = spotList.get(i);
			if(item.getHotspotType() == 12)
			{
				int left2 = 0;
				int top2 = 0 ;
				int width2 = ViewGroup.LayoutParams.WRAP_CONTENT;
				int height2 = ViewGroup.LayoutParams.WRAP_CONTENT;
				// 获取属性
				String[] info2 = item.getCoordinatePosition().split("#");
				if(info2.length>=4)
				{
					left2 = CommonUtility.toInteger(info2[0]);
					top2 = CommonUtility.toInteger(info2[1])-110;
					width2 = CommonUtility.toInteger(info2[2]);
					height2 = CommonUtility.toInteger(info2[3]);
				}
				
				if(height != -2 && height2 !=-2)
				{
					if(width2 == width)
					{
						
						if(top2 > top)
						{
							userInfoLoginHeight = height2+top2-top;
						}
						else
						{
							userInfoLoginHeight = height2+top-top2;
						}
					}
					else if(top2 == top)
					{
						if(left2 > left)
						{
							userInfoLoginWidth = width2+left2-left;
						}
						else
						{
							userInfoLoginWidth = width2+left-left2;
						}
					}
				}
			
				break;
			}
		}
	}

	/**
	 * The tag holds the tile's index into spotList at layout time; an index past the end of the
	 * current list is ignored.
	 */
	private void onClickSpotView(View v)
	{
		// 获取序号
        int index = (Integer) v.getTag();
        if(index< spotList.size())
        {
        	HotspotItemData item = spotList.get(index);
        	int hotspotType = item.getHotspotType();
        	boolean isPersonInfo = (hotspotType == 11&&AppContext.getsToken() != null && !AppContext.isAnon());
        	// Every click is reported with the page's report code and the item's priority. A
        	// logged-in type-11 click is labelled as person info instead of the item's name, and
        	// types 11 and 12 also signal the video tile before navigating.
        	HttpUtility.sendReportRecordData(g_reportDataType,item.getPriority(),isPersonInfo?"点击个人信息":item.getExtName());
        	if(hotspotType == 11 || hotspotType == 12)
			{
        		startVideoPlayer(false);
			}
			if(isPersonInfo)
			{
				PersonInfoActivity.actionStart(mActivity);
			}
			else
			{
		        ((MainActivity) mActivity).onRecItemClick(mActivity,hotspotType,spotList.get(index).getHotspotID(),"",spotList.get(index).getRecommandUrl(),spotList.get(index).getExt2(),1001);     
	         }
       }
	}
	/**
	 * Logged-in layout: the type-11 tile takes the login size and image, and the type-12 tile is
	 * hidden. Focus links are rewired only if the type-12 tile is still focusable, so repeated
	 * calls change nothing more.
	 */
	private void updateSetLoginView()
	{
		
		if(registerView != null)
		{
			registerView.updateView(userInfoLoginWidth,userInfoLoginHeight,userInfoLoginImgUrl);
		}
		if(loginView != null)
		{
			loginView.setVisibility(View.GONE);
			if(loginView.isFocusable())
			{  
				updateRegistFocusId(true);
				loginView.setFocusable(false);
			}
		} 
	}

	/**
	 * Logged-out layout, the reverse of updateSetLoginView; focus links are restored only when the
	 * type-12 tile is not yet focusable.
	 */
	private void updateSetUnLoginView()
	{
		
		if(registerView != null)
		{
			registerView.updateView(userInfoUnLoginWidth,userInfoUnLoginHeight,userInfoUnLoginImgUrl);
		}
		if(loginView != null)
		{
			loginView.setVisibility(View.VISIBLE);
			if(!loginView.isFocusable())
			{
				updateRegistFocusId(false);
				loginView.setFocusable(true);
			}
		} 
	}

	/**
	 * Rewires focus between the type-11 and type-12 tiles. Equal widths mean the tiles are
	 * stacked, so up and down links move; otherwise equal heights mean they sit side by side, so
	 * left and right links move. On login, links that pointed at the hidden tile pass on to its
	 * own neighbours; on logout they point back at it. A link equal to a tile's own ID counts as
	 * no neighbour in that direction.
	 */
	private void updateRegistFocusId(boolean isLogin)
	{
		if(registerView != null && loginView != null)
		{
			if(userInfoLoginWidth == userInfoUnLoginWidth)
			{
				if(isLogin)
				{
					loginView.setFocusable(false);
					if(registerView.getNextFocusDownId() == loginView.getId())
					{
						if(loginView.getNextFocusDownId() != loginView.getId())
						{
							// The first tile whose up link targets the hidden tile now goes up to
							// the type-11 tile instead.
							for(PageFragmentItemView view:itemViews)
							{
								if(view.getNextFocusUpId() == loginView.getId())
								{
									view.setNextFocusUpId(registerView.getId());
									break;
								}
							}
							registerView.setNextFocusDownId(loginView.getNextFocusDownId());
						}
						else
						{
							registerView.setNextFocusDownId(loginView.getId());
						}
						
						
					}
					else
					{
						if(loginView.getNextFocusUpId() == loginView.getId())
						{
							registerView.setNextFocusUpId(loginView.getId());
						}
						else
						{
							registerView.setNextFocusUpId(loginView.getNextFocusUpId());
						}
					}
				} 
				else
				{
					loginView.setFocusable(true);
					if(loginView.getNextFocusUpId() == registerView.getId())
					{
						registerView.setNextFocusDownId(loginView.getId()); 
						if(registerView.getNextFocusUpId() == MainActivity.strip.getId())
						{
							if(loginView.getNextFocusDownId() != loginView.getId())
							{
								// Reverses the login change: the first other tile whose up link
								// targets the type-11 tile goes up to the type-12 tile again.
								for(PageFragmentItemView view:itemViews)
								{
									if(view.getNextFocusUpId() == registerView.getId())
									{
										if(view.getId() != loginView.getId())
										{
											view.setNextFocusUpId(loginView.getId());
											break;
										}
									}
								}
							}
						
						}
					}
					else
					{
						registerView.setNextFocusUpId(loginView.getId());
					}
				}
			}
			else if(userInfoLoginHeight == userInfoUnLoginHeight)
			{
				if(isLogin)
				{
					loginView.setFocusable(false);
					if(registerView.getNextFocusRightId() == loginView.getId())
					{
						if(loginView.getNextFocusRightId() == loginView.getId())
						{
							registerView.setNextFocusRightId(registerView.getId());
						}
						else
						{
							registerView.setNextFocusRightId(loginView.getNextFocusRightId());
						}
						
					}
					else
					{  
						if(loginView.getNextFocusLeftId() == loginView.getId())
						{
							registerView.setNextFocusLeftId(registerView.getId());
						}
						else
						{
							registerView.setNextFocusLeftId(loginView.getNextFocusLeftId());
						}
					}
				}
				else
				{
					loginView.setFocusable(true);
					if(loginView.getNextFocusLeftId() == registerView.getId())
					{
						registerView.setNextFocusRightId(loginView.getId());
					}
					else
					{
						registerView.setNextFocusLeftId(loginView.getId());
					}
				}
			}
		}
	}
	/**
	 * Login state may have changed while the page was away, so the tiles are refreshed before the
	 * tip animation restarts.
	 */
	@Override
	public void onResume() 
	{
		// 调试信息
		Log.d(TAG, isVisiable+" onResume " +this.g_pageType);
		pageRefresh();
		
		if(rightTip != null)
		{
			CommonUtility.startTipAnimation(rightTip, true);
		}
		super.onResume();
		

	}
	
	@Override 
	public void onDestroy()
	{
		setVideoDestory();
		super.onDestroy();
	}
	
	/**
	 * Video resources are released on pause as well as on destroy, not just paused.
	 */
	@Override 
	public void onPause()
	{
		Log.d(TAG, isVisiable+" onPause " +this.g_pageType);
		setVideoDestory();
		if(rightTip != null)
		{
			rightTip.clearAnimation();
		}
		super.onPause();
	}
	/**
	 * Last value from setUserVisibleHint; pageRefresh and a failed login restart video only when
	 * it is true.
	 */
	private boolean isVisiable = false;
	/**
	 * This can be called before the views exist; the video calls then do nothing because videoView
	 * is still null.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		isVisiable = isVisibleToUser;
		Log.d(TAG, "setUserVisibleHint isVisibleToUser = "+isVisibleToUser+",g_pageType = "+g_pageType);
		if(isVisibleToUser)
		{
			startVideoPlayer(true);
		}
		else
		{
			pauseVideoPlayer();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	/**
	 * Applies the current login state to the tiles, then resumes video if the page is visible.
	 */
	@Override
	public void pageRefresh()
	{
		if(AppContext.getsToken() != null && !AppContext.isAnon())
		{
			updateSetLoginView();
		}
		else
		{
			updateSetUnLoginView();
		}
		if(isVisiable)
		{
			startVideoPlayer(true);
		}
	}
	
	public void startVideoPlayer(boolean isStart)
	{   
		Log.d(TAG, this.g_pageType+" startVideoPlayer isStart "+isStart);
		if(videoView != null) 
		{
			Log.d(TAG, this.g_pageType+" startVideoPlay videoView id = "+videoView.getId());
			videoView.startRecommandPlayer(isStart);
		}
		
	}
	
	private void setVideoDestory()
	{
		if(videoView != null) 
		{
			videoView.setVideoDestory();
		}
	}
	
	public void pauseVideoPlayer()
	{
		Log.d(TAG, this.g_pageType +" pauseVideoPlayer");
		if(videoView != null) 
		{
			Log.d(TAG, this.g_pageType +" pauseVideoPlayer videoView id = "+videoView.getId());
			videoView.pauseVideoPlayer();
		}
	}
    
	/**
	 * Gives focus to the video tile, if there is one.
	 */
	public void refreshVideoView()
	{
		if(videoView != null)
		{
			videoView.requestFocus();
		}
	}

	@Override
	public void orderSuccess(boolean isCallBannerMenu) 
	{

	}
	
	/**
	 * On success the page refreshes for the new login state, which also restarts video when
	 * visible; on failure video restarts only when visible.
	 */
	@Override
	public void setLoginOrRegisterResult(boolean isLoginOrRegisterSuccess) 
	{
		if(isLoginOrRegisterSuccess)
		{
			pageRefresh();
		}
		else if(isVisiable)
		{
			startVideoPlayer(true);
		}
	}
}
