/*
 * Collects the server endpoints as absolute URL string constants, grouped by feature into nested
 * classes for forum, user, baby, device, media, health and shop data, plus a few top-level food,
 * common-problem, version, music and reminder endpoints. Callers read a constant such as
 * BBS.QUERY_BBS_POST_LIST and hand it to their own HTTP code. Nothing here sends requests or holds
 * mutable state. Some values are templates with a {page} or {id} token, or prefixes ending in a
 * slash, which the caller must fill in or extend before use. The same simple name can point to
 * different endpoints in different groups, for example BBS.POST and DEVICE.POST, so references
 * should stay qualified by the nested class.
 */
package com.base.common.common;

/**
 * Fields declared in an interface are implicitly public, static and final, and nested classes in
 * it are implicitly static, so every value here is a compile-time String constant. Java copies
 * such constants into the class files of the code that reads them, so after a URL changes, the
 * callers must be recompiled as well or they keep the old text. Each literal writes out the same
 * host and /service prefix that UrlHost.HOST_URL holds instead of being built from it, so moving
 * to another host means editing every string in this file.
 */
public interface UrlConstantAPI {

	/**
	 * Food endpoints all sit under /service/eat. This one calls the querySysCanNotEatList query,
	 * and the next three are the type list, the single-entry query and the search on the same
	 * service.
	 */
	public static final String FOOD_LIST = "https://api.device-cloud.example/service/eat/querySysCanNotEatList";
	
	/**
	 * Same eat service as FOOD_LIST but the querySysCanNotEatTypeList call. The two paths differ
	 * only in the Type segment, so swapping the constants would silently request the other query.
	 */
	public static final String FOOD_CATEGORY = "https://api.device-cloud.example/service/eat/querySysCanNotEatTypeList";
	
	/**
	 * Singular querySysCanNotEat, the single-entry call. The URL holds no placeholder, so whatever
	 * identifies the entry must be sent by the caller as a request parameter or body.
	 */
	public static final String FOOD_DETAIL = "https://api.device-cloud.example/service/eat/querySysCanNotEat";
	
	/**
	 * Search call of the eat service. Like FOOD_DETAIL it carries no query string, so the search
	 * terms have to be attached by the caller.
	 */
	public static final String FOOD_SEARCH = "https://api.device-cloud.example/service/eat/searchSysCanNotEat";
	
	/**
	 * Common-problem endpoints mirror the food pair on the commonProblem service. This is the list
	 * query, and HEALTHY_PROBLEM_DETAIL is the single-item query.
	 */
	public static final String HEALTHY_PROBLEM_COMMON = "https://api.device-cloud.example/service/commonProblem/querySysCommonProblemList";
	
	/**
	 * The path differs from HEALTHY_PROBLEM_COMMON only by the missing List suffix, so mixing the
	 * two up still compiles and just calls the other query.
	 */
	public static final String HEALTHY_PROBLEM_DETAIL = "https://api.device-cloud.example/service/commonProblem/querySysCommonProblem";
	
	/**
	 * Served by the appManage service, which also backs FEEDBACK_ADD, FEEDBACK_CLASS and
	 * QUERY_DEVICE_FIRMWARE_VERSION in the nested classes. This one queries app edition
	 * information.
	 */
	public static final String APP_VERSION = "https://api.device-cloud.example/service/appManage/queryAppEditionInformation";
	
	// 分页获取官方音乐
	public static final String GET_MUSIC_OFFICIAL = "https://api.device-cloud.example/service/eduPlay/getEduPlay/{page}";
	
	// 查询宝宝音像等信息
	public static final String QUERY_BAYBY_MEDIA = "https://api.device-cloud.example/service/multimedia/query";
	
	//uer_daily_remind
	public static final String user_daily_remind = "https://api.device-cloud.example/service/user/queryUserPush";
	
	/**
	 * Holds the single home advertisement endpoint, reached as AD.ADVERTISE_HOME. Because the
	 * class sits in an interface it is static, so no outer instance is needed to read it.
	 */
	public class AD{//公告
		/**
		 * The path segment queryAAdvertisementList is sent exactly as written, and changing its
		 * spelling here changes the path the server receives.
		 */
		public static final String ADVERTISE_HOME = "https://api.device-cloud.example/service/advert/queryAAdvertisementList";
	}
	
	// bbs 论坛查询接口
	public class BBS{
		/**
		 * Has the same URL as RECOMMENDATION below, so both constants reach one server query.
		 * Logged-in forum calls live under bbsPost, while the tourist variants use bbsPostTourist
		 * with the same method names, for example queryBbsCommentList under both.
		 */
		public static final String QUERY_BBS_POST_LIST = "https://api.device-cloud.example/service/bbsPost/queryBbsPost";
		// 登陆查询评论列表
		public static final String QUERY_COMMENT_LIST = "https://api.device-cloud.example/service/bbsPost/queryBbsCommentList";
		// 游客查询评论列表
		public static final String QUERY_COMMENT_LIST_TOURIST = "https://api.device-cloud.example/service/bbsPostTourist/queryBbsCommentList";
		// 登陆查询回复列表
		public static final String QUERY_REPLY_LIST = "https://api.device-cloud.example/service/bbsPost/queryBbsReplyList";
		// 游客查询回复列表
		public static final String QUERY_REPLY_LIST_TOURIST = "https://api.device-cloud.example/service/bbsPostTourist/queryBbsReplyList";
		/**
		 * Detail query for a single post. The string has no placeholder, so the post identifier
		 * travels outside the URL as a parameter supplied by the caller.
		 */
		public static final String QUERY_POST_DETAIL ="https://api.device-cloud.example/service/bbsPost/queryBbsPostByBbsPostIdDetails";
		/**
		 * Creates a post on the bbsPost service. The segment addeBbsPost, like addeBbsComment and
		 * addeBbsReplyt further down, is sent as spelled. BBS.POST and DEVICE.POST share a simple
		 * name but point to different services, so statically importing both would make the bare
		 * name ambiguous.
		 */
		public static final String POST="https://api.device-cloud.example/service/bbsPost/addeBbsPost";
		//论坛推荐
		public static final String RECOMMENDATION="https://api.device-cloud.example/service/bbsPost/queryBbsPost";//queryBbsPost
		//增加论坛帖评论 
		public static final String COMMENT="https://api.device-cloud.example/service/bbsPost/addeBbsComment";
		//增加帖浏览量
		public static final String BROWSERING_ADD="https://api.device-cloud.example/service/bbsPost/addBbsPostBrowseNumber";
		//论坛点单评论回复
		public static final String REPLY="https://api.device-cloud.example/service/bbsPost/addeBbsReplyt";
		//收藏
		public static final String COLLECT="https://api.device-cloud.example/service/bbsPost/addBbsCollection";
		// 论坛推荐游客
		public static final String RECOMMENDATION_TOURIST = "https://api.device-cloud.example/service/bbsPostTourist/queryBbsPost";
		//論壇推薦内容游客
		public static final String RECOMMENDATION_MORE_TOURIST = "https://api.device-cloud.example/service/bbsPostTourist/queryBbsPostList";
	    //论坛单贴回复列表
		public static final String BBS_COMMENT_REPLY_LIST = "https://api.device-cloud.example/service/bbsPost/queryBbsReplyList";
		//热点游客
		public static final String HOTSPOT_TOURIST = "https://api.device-cloud.example/service/bbsPostTourist/queryBbsHotspotPost";
		//热点游客更多
		public static final String HOTSPOT_MORE_TOURIST = "https://api.device-cloud.example/service/bbsPostTourist/queryBbsPostList";
	}
	
	// user 用户相关接口
	public class USER{
		//注册接口
		public static final String REGISTER = "https://api.device-cloud.example/service/user/register";
		//登陆接口
		public static final String LOGIN = "https://api.device-cloud.example/service/user/login";
		// 生成短信验证码
		public static final String GET_SMS_VALIDCODE = "https://api.device-cloud.example/service/user/genVericode";
		// 重置密码时,获取短信验证码
		public static final String FETCH_SMS_VALIDCODE = "https://api.device-cloud.example/service/user/getVerificationCode";
		// 重置密码时,提交验证码进行密码的重置
		public static final String FETCH_VALID_PWD = "https://api.device-cloud.example/service/user/updateUserPassword";
		// 修改密码
		public static final String UPDATE_PWD = "https://api.device-cloud.example/service/user/updatePassword";
		//添加推送id接口
		public static final String POSTING_CID="https://api.device-cloud.example/service/user/addPushUser";
		//用户设置修改接口
		public static final String UPDATE_SETTING = "https://api.device-cloud.example/service/user/updateUser";
		// 根据用户绑定的app 流水号查询用户信息
		public static final String USER_INFO_BY_APPCODE = "https://api.device-cloud.example/service/user/queryUserByAppCode";
		// 根据用户id查询用户信息(通过网络)
		public static final String USERINFO = "https://api.device-cloud.example/service/user/queryUserByUserId";
		//用户信息编辑修改
		public static final String UPDATE_USER_INFO ="https://api.device-cloud.example/service/user/updateUser";
		//宝宝绑定
		public static final String ADD_BABY = "https://api.device-cloud.example/service/bBaby/addBBaby";
		//宝宝个人信息编辑
		public static final String UPDATE_BABY_SETTING = "https://api.device-cloud.example/service/bBaby/updateBBaby";
		//用户帖子列表
		public static final String USER_BBS_POST_LIST = "https://api.device-cloud.example/service/user/queryUserBbsPost";
		//用户收藏列表
		public static final String FAVOURITE_LIST = "https://api.device-cloud.example/service/user/queryUserBbsCollectionList";
		//用户收藏，回复，评论信息
		public static final String USER_BBS_INFO = "https://api.device-cloud.example/service/user/queryUserNameCollectionCommentReply";
		//回复的消息列表
		public static final String BBS_COMMENT_REPLY_LIST = "https://api.device-cloud.example/service/user/queryUserCommentReplyList";
		//查看用户信息
		public static final String QUERY_USER_BBSINFO = "https://api.device-cloud.example/service/user/queryUserNameCollectionCommentReply";
		//意见反馈
		public static final String FEEDBACK_ADD = "https://api.device-cloud.example/service/appManage/addFeedbackAppInformation";
		//意见反馈类目
		public static final String FEEDBACK_CLASS = "https://api.device-cloud.example/service/appManage/queryFeedbackType";
		//查看宝宝绑定信息
		public static final String UNIQUE_BABY = "https://api.device-cloud.example/service/bBaby/queryBBaby";
		// 用户查询对应宝宝的推送信息
		public static final String PUSH_BY_STATUS = "https://api.device-cloud.example/service/messageUser/queryUserPush";
		// 管理员查询当前宝宝的所有家庭成员
		public static final String USER_BABY_LIST = "https://api.device-cloud.example/service/bBaby/queryBMemberList";
		// 管理员修改当前宝宝的信息
		public static final String USER_BABY_INFO_UPDATE = "https://api.device-cloud.example/service/bBaby/updateEquipment";
		// 当前宝宝更换管理员
		public static final String USER_BABY_ADMIN_CHANGE = "https://api.device-cloud.example/service/bBaby/addNewManage";
		//用户解除绑定宝宝
		public static final String DELETE_BABY_BY_USER = "https://api.device-cloud.example/service/bBaby/deleteBMemberByBBabyId";
		//管理员删除绑定宝宝
		public static final String DELETE_BABY_BY_ADMIN = "https://api.device-cloud.example/service/bBaby/deleteBBabyInformation";
		// 查询宝宝尿湿记录
		public static final String USER_BABY_NIAOSHI_RECORD = "https://api.device-cloud.example/service/data/queryWetRecords";
		// 用户查询所有宝宝的体温信息异常记录信息
		public static final String USER_BABY_TIWEN_EXCEPTION = "https://api.device-cloud.example/service/data/queryBody";
		// 删除当前宝宝的绑定信息
		public static final String DELETE_DEVICE = "https://api.device-cloud.example/service/bBaby/deleteBBaby";
		// 管理员删除宝宝的成员
		public static final String USER_BABY_MEMBER_DELETE = "https://api.device-cloud.example/service/bBaby/deleteBMember";
		// 管理员邀请成员
		public static final String USER_BABY_MEMBER_INVITATION = "https://api.device-cloud.example/service/bBaby/invitationBBabyBMember2";
		// 注销对应的用户推送状态
		public static final String DELETE_USER_STATUS = "https://api.device-cloud.example/service/user/deleteUserStatus";
		// 绑定邀请码
		public static final String BIND_INVITATION_CODE = "https://api.device-cloud.example/service/user/addSysUserRelationByInvitationCode";
		// 修改用户接受消息设置
		public static final String UPDATE_USER_STATUS = "https://api.device-cloud.example/service/user/updateUserStatus";
		//用户自己消息列表
		public static final String MESSAGE_LIST = "https://api.device-cloud.example/service/messageUser/query";
		
		
	}
	
	
	// BABY 硬件设备相关接口
	public class BABY{
		// 根据手机号查询用户
		public static final String CHECK_USER = "https://api.device-cloud.example/service/bBaby/queryUserByMobileNumber";
		// 更新设备信息
		public static final String UPDATE_BABY_DEVICE_INFO = "https://api.device-cloud.example/service/bBaby/updateEquipment";
	}
	
	// Device 硬件设备相关接口
	public class DEVICE{
		//增加硬件设备
		public static final String ADD_DEVICE="https://api.device-cloud.example/service/bBaby/addEquipment";
		//根据mac地址增加硬件设备
		public static final String ADD_DEVICE_BY_MAC="https://api.device-cloud.example/service/bBaby/addEquipmentByMacAddress";
		//根据设备唯一标识查询宝宝
		public static final String QUERY_DEVICE_OR_BABYID="https://api.device-cloud.example/service/bBaby/queryBBabyByOnlyMark";
		//根据baby id 查询关注设备信息
		public static final String BABY_DEVICE_LIST="https://api.device-cloud.example/service/bBaby/queryEquipmentList";
		//根据修改硬件设备信息
		public static final String UPDATE_DEVICE_FIRMWARE_INFO="https://api.device-cloud.example/service/bBaby/updateEquipmentInformation";
		//查看硬件设备最新版本
		public static final String QUERY_DEVICE_FIRMWARE_VERSION="https://api.device-cloud.example/service/appManage/queryFirmwareEdition";
		//查询用户设备列表
		public static final String user_device_detail="https://api.device-cloud.example/service/eUserDetails/queryEquipmentList";
		//转让设备管理员
		public static final String query_comment_list="https://api.device-cloud.example/service/eUserDetails/transferManager";
		//查询设备免打扰时间
		public static final String COMMENT="https://api.device-cloud.example/service/eUserDetails/queryEquipmentDoNotDisturbTime";
		//查询设备陪伴用户列表
		public static final String POST="https://api.device-cloud.example/service/eUserDetails/querySysUserAccompanyByNumberList";
		//查询设备用户信息
		public static final String COLLECT="https://api.device-cloud.example/service/eUserDetails/queryEquipmentUserInformation";
		//查询设备用户信息
		public static final String BROWSERING_ADD="https://api.device-cloud.example/service/eUserDetails/queryEquipmentUserInformation";
		//增加设备免打扰时间
		public static final String REPLY="https://api.device-cloud.example/service/eUserDetails/addEquipmentDoNotDisturbTime";
		//增加设备成员
		public static final String HOTSPOT_MORE="https://api.device-cloud.example/service/eUserDetails/addEquipmentMember";

		
		//设备信息修改
		public static final String device_info_update = "https://api.device-cloud.example/service/eUserDetails/updateEquipment";
		//查询设备设置
		public static final String device_setting = "https://api.device-cloud.example/service/eUserDetails/queryEquipmentSettings";
		// 删除设备关联关系
		public static final String DELETE_DEVICE = "https://api.device-cloud.example/service/eUserDetails/deleteEquipment";
		// 查询设备各环境模式设置的信息
		public static final String QUERY_DEVICE_PROFILE_SETTING = "https://api.device-cloud.example/service/eUserDetails/queryUserSceneModeSettings";
		// 修改设备各环境模式设置的信息
		public static final String UPDATE_DEVICE_PROFILE_SETTING = "https://api.device-cloud.example/service/eUserDetails/updateUserSceneModeSettings";
		
	}
	
	// 音像媒体相关支持
	public class MEDIA{
		// 增加音像媒资信息
		public final static String ADD = "https://api.device-cloud.example/service/multimedia/add";
		// 修改音像媒资信息
		public final static String UPDATE = "https://api.device-cloud.example/service/multimedia/update";
		// 删除音像媒资信息
		public final static String DELETE = "https://api.device-cloud.example/service/multimedia/delete";
		// 查询音像媒资信息
		public final static String  QUERY = "https://api.device-cloud.example/service/multimedia/query";
		// 获取音像媒资列表
		public final static String GCS_MUSIC_LIST = "https://api.device-cloud.example/service/eduPlay/getEduPlay";
	}
	
	// 数据接口
	public class HEALTH{
		// 查询是否有数据有新的
		public static final String DATA_UPLOAD = "https://api.device-cloud.example/service/data/queryHealthDatas";
		// 查询睡眠数据接口
		public static final String DATA_GET_SLEEP = "https://api.device-cloud.example/service/data/queryTSleepList";
		// 推送异常数据设备端-----app端
	    public static final String PUSH_EXCEPTION = "https://api.device-cloud.example/service/equipamentEception/appear";
	    
	    //宝宝查询温湿度
	    public static final String DATA_TH="https://api.device-cloud.example/service/data/queryTWet";
	    //宝宝查询体温
	    public static final String DATA_EXCEPTION_T="https://api.device-cloud.example/service/data/queryTTemperature";
	    //宝宝保存温湿度
	    public static final String DATA_ADD_TH="https://api.device-cloud.example/service/data/addTWet";
	    //宝宝保存心跳呼吸异常数据
	    public static final String DATA_FILE_ADD_HB="https://api.device-cloud.example/service/data/addBHAbnormalityList";
	    //宝宝保存体温异常数据
	    public static final String DATA_FILE_ADD_T="https://api.device-cloud.example/service/data/addTAbnormalityList";
	    //宝宝查询心跳呼吸
	    public static final String DATA_EXCEPTION_HB="https://api.device-cloud.example/service/data/queryTHeartrateBreathing";
	    //宝宝保存原始数据
	    public static final String DATA_ORIGINAL_UPLOAD = "https://api.device-cloud.example/service/tBabySourceData/addTBabySourceData";
	}
	
	/**
	 * Shop data endpoints under /service/api/ec or /service/api/biz rather than the service-name
	 * paths above, and every one ends in .htm except the two prefixes. GOODS_DETIAL and
	 * GOODS_DETIAL2 hold an {id} token to replace, so an id of 42 turns GOODS_DETIAL into
	 * .../saleEntitys/42.htm. GOODS_PREFIX and GOODS_DETIAL_INTRODUCE end in a slash for the
	 * caller to append the rest of the path to.
	 */
	public class URLDataCache{//缓存数据
		//商品列表-搜索
		public static final String GOODS_LIST="https://api.device-cloud.example/service/api/ec/sale/v1/saleEntitys.htm";
		//关键字
		public static final String KEYWORDS_URL="https://api.device-cloud.example/service/api/ec/site/v1/keywords.htm";
		// 获取商户支持的支付方式
		public static final String PAYTYPES_URI = "https://api.device-cloud.example/service/api/ec/pay/v1/payTypes.htm";
		//获取分类
		public static final String CLASSIFY_MENU_URL="https://api.device-cloud.example/service/api/biz/gl/v1/glCates.htm";
		//广告
		public static final String AD_URL = "https://api.device-cloud.example/service/api/ec/ad/v1/adEntitys.htm";
		//跨境点商品分类
		public static final String WATERFALL_LIST="https://api.device-cloud.example/service/api/biz/gl/v1/glCates/indexHotSale.htm";
		//跨境点商品主页
		public static final String WATERFALL_MAIN="https://api.device-cloud.example/service/api/ec/sale/v1/saleEntitys/recSale.htm";
		//商品
		public static final String GOODS_PREFIX="https://api.device-cloud.example/service/api/ec/sale/v1/saleEntitys/";
		//商品详情
		public static final String GOODS_DETIAL="https://api.device-cloud.example/service/api/ec/sale/v1/saleEntitys/{id}.htm";
		//得到详情
		public static final String GOODS_DETIAL2="https://api.device-cloud.example/service/api/ec/sale/v1/saleEntitys/prod/{id}.htm";
		//商品详情图地址
		public static final String GOODS_DETIAL_INTRODUCE="https://api.device-cloud.example/service/api/ec/product/v1/productMedias/";
		//商品分享
		public static final String GOODS_SHARE_CONTENT="https://api.device-cloud.example/service/api/ec/site/v1/getUrl.htm";
	}

}
