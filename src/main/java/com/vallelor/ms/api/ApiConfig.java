/*
 * Holds the app's request addresses as static string constants, along with a long user service
 * agreement text. It also has three helpers that append URL-encoded query pairs to a base address.
 * Most addresses are built at class initialisation by joining a host prefix to a domain field of
 * the application class, then adding a path, so a later change to that field would not reach them.
 * Callers usually take a constant and pass it to GetURL with alternating key and value strings;
 * the other two helpers each start from their own fixed base. No state is shared beyond these
 * constants, and the helpers can be called in any order.
 */
package com.vallelor.ms.api;

import android.util.Log;

import com.vallelor.ms.TieXueAndroidApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * All members are static, so callers use the class name directly and never need an instance. Paths
 * below are appended to the host constants with no slash between them, so the domain value is
 * expected to end with one.
 */
public class ApiConfig {

	/**
	 * 用户服务协议
	 */
	public static final String FWXY="用户服务协议\n"
+"甲方：通过成功注册成为E法务会员，并通过点击确认方式与其他各方签订本法律咨询服务协议（以下简称“本协议”），并完成法律咨询订单建立的企业或个人用户。\n"
+"乙方：E法务，一家为终端用户提供法律咨询信息服务。鉴于，甲方拟通过乙方提供的法律咨询信息服务寻求法律咨询服务。\n"
+"因此，经双方协商一致，达成本协议如下：\n"
+"第1条用户注册\n"
+"1.1\u00a0甲方登录E法务（以下简称“E法务”）客户端，根据《会员注册协议》及相关注册规则进行注册，设定用户名及密码，并同时签署与乙方之间的《会员注册协议》及本协议。\u00a0一旦甲方完成注册，则视为甲方同意通过E法务向乙方发出预约法律咨询服务请求，该用户名及密码为甲方通过E法务预订法律咨询服务的唯一有效身份证明。\n"
+"1.2\u00a0一旦甲方成功注册成为E法务会员及签署本协议，除非双方另有约定，则视为甲方允许乙方通过推送、\u00a0电子邮件或其他方式向其发送订单服务信息、优惠服务信息及其他相关服务信息。\n"
+"1.3\u00a0甲方应保证其注册E法务会员时所提供的电话、传真、电子邮箱等联系方式真实、有效，如该等信息有任何变动，甲方应当在三个工作日内通过E法务进行信息更新。\n"
+"1.4\u00a0甲方成功注册成为E法务会员后，甲方应妥善保管用户名及密码，不得将其转让或出借于他人使用；如甲方发现其用户名及密码遭他人非法使用，\u00a0应当立即通知乙方以避免不必要的损失。因遭受网络攻击，甲方保管用户名和密码疏忽、转让出借、怠于通知等行为或其他非因乙方原因导致甲方遭受任何损失均由甲方自行承担，\u00a0乙方不承担任何责任。\n"
+"第2条法律咨询请求\n"
+"2.1\u00a0甲方注册成为会员后可在乙方工作时间内、乙方确定的最小请求时间前通过：①手机APP软件（包括但不限于E法务）；\u00a0②乙方书面认可的其他方式向乙方发送法律咨询订单的请求，该请求一经发送即对甲方具有约束力。\n"
+"2.2\u00a0手机APP甲方通过手机软件下载平台下载安装E法务APP，并使用其通过E法务成功注册的用户名和密码登录后，按照手机APP程序提示正确输入预约信息后提交预约订单。\n"
+"2.3\u00a0乙方认可的其他方式甲方可根据乙方不时更新并认可的其他方式进行预约。\n"
+"2.4\u00a0甲方向乙方发出法律咨询请求并满足本协议相关要求后，分以下两种不同情况成立订单：（1）当乙方选择付费法律咨询服务时，\u00a0乙方应通过APP页面展示将律师信息告知甲方，并通过APP推送方式告知用户，如甲方尚未撤销该次法律咨询订单，甲方该次法律咨询订单自乙方发出前述手机推送时成立并生效。\u00a0（2）当乙方选择免费法律咨询服务时，律师点击接单按钮时，如甲方尚未撤销该次法律咨询订单，甲方该次法律咨询订单自律师点击接单按钮时成立并生效。\n"
+"第3条双方的权利和义务\n"
+"3.1\u00a0双方确认，在本协议下，乙方为甲方的法律咨询需求提供信息服务。\n"
+"3.2\u00a0甲方承诺，其在接受法律咨询服务过程应当遵守下列规定：(a)\u00a0遵守中国有关的法律法规规定及《会员注册协议》规定的相关义务；(b)\u00a0甲方应保证其发布的法律咨询请求信息真实，在具体法律咨询订单上注明真实法律咨询用途，不得恶意发布、随意撤销法律咨询请求或扰乱其他各方正常经营活动；(c)\u00a0尊重律师的劳动，若对律师提供的法律咨询服务存在不满，应积极和律师沟通，不得侮辱律师；(d)\u00a0不向律师提出违反法律法规的要求；(e)\u00a0不得利用本协议项下乙方及律师提供的服务进行任何其他违法违规活动，包括但不限于非法营运活动。\n"
+"3.3\u00a0乙方应当为甲方积极提供信息服务，促使律师及时优质地向甲方提供法律咨询服务。\n"
+"第4条费用结算\n"
+"4.1\u00a0甲方向乙方支付法律咨询信息服务费，并向提供咨询服务的律师支付法律咨询服务费（如有）（以下统称“服务费用”）。各方同意，甲方应向律师支付的服务费用由乙方代收代付，由乙方在甲方会员账户或指定支付方式进行代扣，并将代扣款项支付给律师，\u00a0甲方将服务费用足额支付至乙方后即视为甲方已向提供咨询服务的律师支付该次法律咨询的服务费用。\n"
+"4.2\u00a0甲方同意在使法律咨询服务过程中产生的电话费用、网络流量费用等其他临时费用由甲方承担。\n"
+"4.3\u00a0甲方同意，服务费用的收取标准参见乙方通过E法务所作的公告及其不时的更新。甲方具体使用法律咨询服务的收费以乙方接受甲方法律咨询订单请求时发送的报价为准。\n"
+"4.4\u00a0甲方应采用经乙方确认的以下方式之一完成支付结算：(i) 甲方通过注册成为E法务会员后，可以向其会员账户内直接存入一定数额的资金，作为甲方今后接受服务时的消费资金，无需每次单独交纳任何费用。(ii) 甲方可通过已签署给乙方的支付授权书所列的支付信息，每次接受服务后交纳相应服务费用。\n"
+"4.5\u00a0甲方同意服务费用以乙方记录的数据为准，由乙方在律师向甲方成功提供法律咨询服务后告知甲方该次法律咨询服务的服务费用金额，\u00a0若甲方在2小时内未提出异议的，即视为甲方同意并授权乙方直接从甲方E法务会员账户划扣服务费用，\u00a0自动扣款完成之后，乙方应当告知甲方扣款已完成。甲方对法律咨询服务有异议的，仍可在每次接受服务后48小时内通知乙方并提供相关证据以供乙方核实，乙方应对甲方提出的异议进行解释和及时处理。\u00a0超出48小时甲方未提异议的，视为甲方已认可并接受律师的法律咨询服务。\n"
+"4.6如甲方E法务会员账户内剩余金额不足乙方规定的最低金额时，经乙方通知后，甲方需及时为账户充值；如未及时充值，则乙方有权拒绝向甲方提供法律咨询信息服务。\n"
+"4.7\u00a0对于甲方E法务会员账户中未实际消费的预付款，甲方有权随时按乙方公告的操作程序提取。\n"
+"第5条责任、损失承担\n"
+"5.1\u00a0与甲方行为有关的责任与损失(a)\u00a0因甲方在法律咨询订单成立后不使用律师提供的法律咨询服务的，甲方应按乙方通过E法务公布的计费规则支付违约金，且乙方有权根据相关规则限制或取消甲方E法务会员权限。(b)\u00a0甲方在接受法律咨询服务过程中以任何方式侮辱律师，由此造成的一切法律后果，由甲方对律师承担赔偿责任。(c)\u00a0甲方使用本协议项下其他各方提供的服务进行任何违法违规行为的，包括但不限于非法活动，乙方有权终止履行本协议，\u00a0并不再受理甲方的法律咨询需求或向甲方提供任何法律咨询服务。\n"
+"5.2其他责任与损失(d)\u00a0如因律师不能向甲方提供法律咨询服务的情况，律师有过错的，由乙方协调律师根据过错程度对甲方的损失承担相应的赔偿责任，乙方不承担任何责任\u00a0。(e)\u00a0对甲方因在接受律师提供的法律咨询服务过程中遭遇的其他间接损失或可预期利益损失，无论该损失是否成立，乙方均不负任何责任。\n"
+"5.3如前述事项发生后，依据前述约定不应承担责任的一方基于与甲方的约定而先行向甲方或第三方赔偿，或因法律、法规规定或法院、仲裁机关、\u00a0行政机关的裁决被要求与另一方承担连带赔偿责任的，在作出赔偿后有权向按本协议约定应承担责任的另一方追偿。\n"
+"第6条质量控制和投诉处理\n"
+"6.1\u00a0若律师未能按照甲方预先指定条件向甲方提供法律咨询服务，甲方应及时联系乙方，乙方负责协调解决甲方与律师之间的争议，但不承担该争议给甲方造成的损失及赔偿责任。\n"
+"6.2\u00a0除本协议另有约定外，乙方负责对服务过程中发生的甲方投诉情况进行处理。在收到甲方投诉后，乙方应尽快通过与甲方、律师充分沟通，\u00a0辅以测听电话录音的方式，对投诉进行调查，并将调查结果反馈至甲方。\n"
+"第7条特别声明\n"
+"7.1\u00a0甲方确认并知悉，乙方仅通过E法务为甲方提供法律咨询信息服务，并不实际提供也不代理任何第三方提供本协议项下法律咨询服务。\u00a0除本协议载明由乙方承担责任或乙方负责协调处理的事宜外，乙方不对律师实际向甲方提供法律咨询服务过程中产生的纠纷或争议承担责任，\u00a0也不对甲方法律咨询服务过程中可能遭受的损失承担责任。\n"
+"7.2鉴于网络服务的特殊性，甲方同意乙方可随时变更、中断或终止部分或全部的网络服务（包括但不限于因E法务软硬件维护、不可抗力等原因），乙方均无需为此向甲方承担责任。如甲方发生下列任何一种情形，乙方有权在通知相关方后中断或终止向其提供部分或全部网络服务而无需承担任何责任：(a)\u00a0提供的信息资料不真实、不准确或存在重大遗漏；(b)\u00a0违反本协议项下相关权利义务。\n"
+"7.3甲方明确同意其使用E法务所存在的风险及产生的一切后果将完全由其自己承担，乙方不承担任何责任。乙方将为达到服务便利、优质、广泛等目的而设置外部链接。\u00a0但该等外部链接指向的网页内容不由乙方实际控制，因此，乙方不保证上述网页内容的准确性和完整性，并对网页内容不承担任何法律责任。\n"
+"7.4甲方一经注册成为E法务会员，则视为甲方已同意本协议的全部内容。\n"
+"7.5本协议项下乙方对于甲方所有的通知均可通过网页公告、电子邮件、手机推送或常规的信件传送等方式进行；\u00a0乙方可任意选择其中一种方式通知甲方，该通知于发送之日视为已送达甲方，甲方知悉并接受通知之内容。\n"
+"7.6甲方如有任何事宜需通知乙方，应当通过乙方对外正式公布的通信地址、传真号码、电子邮件地址等联系方式进行联系及送达。\n"
+"7.7本协议履行过程中发生的争议，双方应友好协商解决，无法协商解决的，双方一致同意将争议提交乙方所在地有管辖权的人民法院诉讼解决。\n"
+"7.8本协议项下的附件属于本协议不可分割的组成部分，与本协议具有同等法律效力。\n"
+"7.9甲方、乙方在此确认并声明，其已认真阅读以上协议内容并充分理解其含义，并同意本协议中之内容约定，并进一步同意受其约束。 ";
	
	/**
	 * 无线服务请求地址
	 */
	public static final String API_BASE = "http://ardapp."
			+ TieXueAndroidApplication.BASE_DOMAIN;
	
	/**
	 * This is the second host, built from the same domain field as API_BASE but with a different
	 * host prefix. It is the base for the verification code, password reset, call and recording
	 * addresses further down.
	 */
	public static final String API_BASE_E = "http://eApp."
			+ TieXueAndroidApplication.BASE_DOMAIN;

	/**
	 * This is the only host built from BASE_DOMAIN_ZX instead of BASE_DOMAIN, so the addresses
	 * that use it can point at a different domain from the rest. It serves the posting, reply,
	 * balance and area list addresses.
	 */
	public static final String API_BASE_MAPI = "http://mapi."
			+ TieXueAndroidApplication.BASE_DOMAIN_ZX;
	
	/**
	 * This host is used only by BBS_POST_DETAIL, which GetUrlBBSLDetailPost uses as its fixed
	 * base.
	 */
	public static final String API_BASE_EWAP = "http://ewap."
			+ TieXueAndroidApplication.BASE_DOMAIN;

	/**
	 * 推送无线服务请求地址
	 */
	public static final String API_BASE_JPUSH = "http://api."
			+ TieXueAndroidApplication.BASE_DOMAIN;
	
	/**
	 * 推送无线服务请求地址 咨询推送律师接口
	 */
	public static final String URL_PUSH2LAWER = API_BASE_JPUSH + "api/Push/PushApi?"; 
			
	/**
	 * 推送无线服务请求地址 咨询推送用户接口
	 */
	public static final String URL_PUSH2USER = API_BASE_JPUSH + "api/Push/AdvicePost?"; 
	
	// 获取域名
	public static final String GET_DOMAIN = "http://203.0.113.10:8088/DownDomainInfo.html";

	// 测试域名地址
	public static final String TEST_DOMAIN = "http://test.lawclient.example/DomainInfoTest.html";
	
	// 论坛发帖接口
	public static final String URL_BBS_POST_REQUEST = "http://bbs.forumhost.example/V4/bbs/addpost.aspx";
	
	// 法律咨询论坛列表
	public static final String URL_FALVZIXUN = "http://api.lawclient.example/bbs/newforumgroupslist.aspx?";
	
	// 论坛头条列表
	public static final String URL_BBS_HOME_HOT_REQUEST = API_BASE
			+ "bbs/HeadlineList.aspx";

	// 论坛其他信息接口
	public static final String URL_BBS_HOME_OTHER_REQUEST = API_BASE
			+ "bbs/OriginList.aspx";

	// 大图接口
	public static final String URL_BBS_IMAGES_REQUEST = API_BASE
			+ "bbs/IamgeList.aspx";

	// 获取论坛列表
	public static final String URL_BBS_DISCUZ_REQUEST = API_BASE
			+ "bbs/gettree.aspx";

	// 获取论坛明细列表
	public static final String URL_BBS_DISCUZ_LIST_REQUEST = API_BASE
			+ "bbs/getforumlist.aspx";

	// 获取主题
	public static final String URL_BBS_THREAD_REQUEST = API_BASE
			+ "bbs/getthread.aspx";

	// 获取主题回复内容
	public static final String URL_BBS_THREAD_CONTENT_REQUEST = API_BASE
			+ "bbs/postreply.aspx";

	// 获取主题图片内容
	public static final String URL_BBS_THREAD_IMAGE_REQUEST = API_BASE
			+ "bbs/";

	// 获取论坛回复信息
	public static final String URL_BBS_REPLY_REQUEST = API_BASE
			+ "bbs/reply.aspx";

	// 获取个人中心接口
	public static final String URL_USER_PERSONCENTER = API_BASE
			+ "user/PersonCenter.aspx?userid=";

	// 获取登陆接口
	public static final String URL_USER_LOGIN_REQUEST = API_BASE
			+ "user/login.aspx";

	//手机登陆验证接口
	public static final String URL_USER_LOGIN_PHONE = API_BASE
			+ "user/Elogin.aspx?"; 
	
	// 注册接口
	public static final String URL_USER_REGISTER_REQUEST = API_BASE
			+ "user/register.aspx";

	// 验证码接口
	public static final String URL_USER_VALCODE_REQUEST = API_BASE
			+ "user/getimagecode.aspx";

	// 修改密码
	public static final String URL_USER_ALERTPWD_REQUEST = API_BASE
			+ "user/login.aspx";

	// 注销登陆
	public static final String URL_USER_LOGOUT_REQUEST = API_BASE
			+ "user/logout.aspx?";

	// 获取签到信息
	public static final String URL_USER_USERSIGNINFO_REQUEST = API_BASE
			+ "user/usersignininfo.aspx";

	// 签到
	public static final String URL_USER_SIGN_REQUEST = API_BASE
			+ "user/signin.aspx";

	// 我的帖子信息
	public static final String URL_USER_MYTHREAD_REQUEST = API_BASE
			+ "user/UserThreadList.aspx";

	// 帖子评论赞接口
	public static final String URL_USER_REPLY_DING_REQUEST = API_BASE
			+ "user/digthreadreply.aspx";

	// 帖子赞接口
	public static final String URL_USER_THREAD_DING_REQUEST = API_BASE
			+ "user/digthread.aspx";

	// 我的好友
	public static final String URL_MESSAGE_MYFRENDS_REQUEST = API_BASE
			+ "msg/GetFriends.aspx";

	// 我的消息
	public static final String URL_MESSAGE_MYMESSAGES_REQUEST = API_BASE
			+ "msg/GetMessage.aspx";
	
	// 发消息
	public static final String URL_MESSAGE_SEND_REQUEST = API_BASE
			+ "msg/sendmessage.aspx";

	// 删除消息
	public static final String URL_MESSAGE_DELETE_REQUEST = API_BASE
			+ "msg/delmessage.aspx";

	// 读消息
	public static final String URL_MESSAGE_READ_REQUEST = API_BASE
			+ "msg/readmessage.aspx";

	// 获取消息数量
	public static final String URL_MESSAGE_Count_REQUEST = API_BASE
			+ "msg/getmessagenum.aspx";

	// 获取法院通知
	public static final String URL_MESSAGE_NOTICE_REQUEST = API_BASE
			+ "msg/getnoticelist.aspx";

	// 获取用户消息
	public static final String URL_MESSAGE_USER_REQUEST = API_BASE
			+ "msg/getusermessage.aspx";

	// 意见反馈
	public static final String URL_FEEDBACK_REQUEST = API_BASE
			+ "user/FeedBack.aspx";

	// 猜你喜欢
	public static final String URL_MoreApp_REQUEST = API_BASE
			+ "user/getrecommend.aspx";

	/**
	 * 获取频道接口地址
	 */
	public static final String URL_GETALLCHANNEL = API_BASE
			+ "bbs/GetChannelList.aspx";

	/**
	 * 新闻列表信息接口地址
	 */
	public static final String URL_GETNEWSLIST = API_BASE
			+ "bbs/getforumlist.aspx?channelID=";

	/**
	 * 推荐列表信息接口地址
	 */
	public static final String URL_GETRECOMMENDLIST = API_BASE
			+ "bbs/RecommendList.aspx?PageIndex=";

	/**
	 * 视频列表请求地址
	 */
	public static final String URL_VIDEOLIST = API_BASE
			+ "bbs/GetVideoList.aspx?channelID=118&PageIndex=";

	/**
	 * 视频详情地址
	 */
	public static final String URL_VIDEODETAIL = API_BASE
			+ "VideoMang/GetVideoContent.aspx?humroid=";

	/**
	 * 获取新闻内容地址
	 */
	public static final String URL_GETNEWSDETAIL = API_BASE
			+ "bbs/getthread.aspx?sourceType=1&threadid=";

	/**
	 * 获取热词地址
	 */
	public static final String URL_GETHOTWORDS = API_BASE
			+ "bbs/GetHotwords.aspx";

	/**
	 * 搜索接口地址
	 */
	public static final String URL_SEARCH = API_BASE
			+ "bbs/GetSearchList.aspx?Title=";

	/**
	 * 执行信息详情接口
	 */
	public static final String URL_ZHIXINGINFO_DETAIL = API_BASE
			+ "Servers/DebetorContent.aspx?debetorid=";

	/**
	 * 公告登报申请接口
	 */
	public static final String URL_ANNOUNCE_APPLY = API_BASE
			+ "Notice/NoticeMang.aspx?";

	/**
	 * 公告登报详情接口
	 */
	public static final String URL_ANNOUNCE_DETAIL = API_BASE
			+ "bbs/JuDocContent.aspx?";

	/**
	 * 获取我的公告接口地址
	 */
	public static final String URL_MYGG = API_BASE
			+ "Notice/SearchNoticePerson.aspx?userID=";

	/**
	 * 公告审核失败接口地址
	 */
	public static final String URL_GGSH_FAIL = API_BASE
			+ "Notice/NoticeErrorInfo.aspx?noticeID=";

	/**
	 * 公告，文书等费用地址
	 */
	public static final String URL_GGCOST = API_BASE
			+ "Notice/GetNoticeCost.aspx?noticeCost=";

	/**
	 * 根据个人中心删除公告
	 */
	public static final String URL_DEL_GG = API_BASE
			+ "Notice/DeleteNotice.aspx?NoticeID=";

	/**
	 * 申请刊登公告地址
	 */
	public static final String URL_APPLY_GGS = API_BASE
			+ "Notice/NoticePay.aspx?";

	/**
	 * 法律文书搜索接口地址
	 */
	public static final String URL_SEARCH_WS = API_BASE
			+ "bbs/JudgementDocument.aspx?title=";

	/**
	 * 法律文书详情接口地址
	 */
	public static final String URL_WS_DETAIL = API_BASE
			+ "bbs/JuDocContent.aspx?threadid=";

	/**
	 * 执行信息搜索接口
	 */
	public static final String URL_SEARCH_ZXXX = API_BASE
			+ "Servers/DebetorSearch.aspx?";

	/**
	 * 案件进度搜索接口 Servers/JudicialProcessSearch.aspx
	 */
	public static final String URL_AJJD = API_BASE
			+ "Servers/JudicialProcessSearch.aspx";

	/**
	 * 点赞接口地址
	 */
	public static final String URL_ZAN = API_BASE
			+ "bbs/NewsClickPraise.aspx?";

	/**
	 * 认证接口地址
	 */
	public static final String URL_RENZHENG = API_BASE + "user/UserCheck.aspx?";

	/**
	 * 获取个人中心认证数据
	 */
	public static final String URL_GETRZINFO = API_BASE
			+ "user/UserCenter.aspx?userid=";

	/**
	 * 认证失败接口地址
	 */
	public static final String URL_RZ_FAIL = API_BASE
			+ "user/UserErrorType.aspx?userID=";

	/**
	 * 评论接口地址
	 */
	public static final String URL_COMMENT_LIST = API_BASE
			+ "bbs/PostAgainReply.aspx?postid=";

	/**
	 * The address ends with "?", so GetURL can append its first key directly without adding a
	 * separator.
	 */
	public static final String URL_REPLY_PINGLUN = API_BASE
			+ "user/UserReply.aspx?";

	/**
	 * 上传头像
	 */
	public static final String URL_UPLOAD_USERHEAD = API_BASE
			+ "bbs/UploadAvatar.aspx?userid=";

	/**
	 * 第三方登录提交用户信息接口地址
	 */
	public static final String POST_THIRDLOGIN_INFO = API_BASE
			+ "user/register.aspx?";

	/**
	 * Has no query part. Parameters added through GetURL would follow the path with no "?" in
	 * between, so this is meant to be requested as it stands.
	 */
	public static final String URL_BOOTPAGE = API_BASE+"bbs/GetAdInfo.aspx";

	/**
	 * Ends with "areaName=", so the caller concatenates the area value itself. A value added that
	 * way skips the encoding that GetURL applies to each value.
	 */
	public static final String URL_LOCALNEWS = API_BASE+"bbs/GetNewsListByArea.aspx?areaName=";
	
	/**
	 * 获取顾问咨询地址
	 */
	public static final String URL_ZIXUN_LIST = API_BASE+"bbs/AdviceListInfo.aspx?";
	/**
	 * 绑定收款账户接口请求地址
	 */
	public static final String URL_BIND_ACCOUNT = API_BASE+"user/EarningsSerch.aspx?userID=";
	
	/**
	 * 绑定收款账户 请求地址
	 */
	public static final String URL_BIND_ACCOUNT_BIND = API_BASE+"user/AddUserAccounts.aspx?";
	
	/**
	 * 获取验证码 e法务
	 */
	public static final String URL_GETYZM = API_BASE_E +"AskInfo/MsgValidate.aspx?telephone=";
	
	/**
	 * 验证验证码接口请求地址 e法务
	 */
	public static final String URL_ISYZM_RIGHT = API_BASE_E + "AskInfo/CodeValidate.aspx?";
	
	/**
	 * 重置密码接口
	 */
	public static final String URL_RESET_PWD = API_BASE_E + "user/EUserChange.aspx?";
	
	/**
	 * 获取免费咨询条数
	 */
	public static final String URL_USER_TIYAN = API_BASE_E + "user/UserRecord.aspx?userid=";
	
	/**
	 * 电话保存请求 
	 */
	public static final String URL_PHONEZX_RECORD = API_BASE_E + "user/UserAdviceRecord.aspx?";
	
	/**
	 * 服务评价接口
	 */
	public static final String URL_PHONEZX_PJ = API_BASE_E + "user/EUserRecSubmit.aspx?";
	
	/**
	 * E法务拨打电话
	 */
	public static final String URL_CALL = API_BASE_E + "user/CallBack.aspx?";
	
	/**
	 * 通话金额
	 */
	public static final String URL_CALLMONEY = API_BASE_E + "user/EUserGold.aspx?";
	
	/***
	 * 获取录音地址
	 */
	public static final String URL_GET_RECORD = API_BASE_E + "Cloud/CallRec.aspx?callSid=";
	
	
	/**
	 * 查询擅长领域律师 
	 */
	public static final String URL_LAWER_LIST = API_BASE + "ELaw/FindLawyer.aspx?";
	
	/**
	 * 咨询详情地址
	 */
	public static final String BBS_POST_DETAIL = API_BASE_EWAP + "bbs/newpost.aspx?";
	/**
	 * 发布帖子
	 */
	public static final String BBS_POST_POSTS = API_BASE_MAPI + "bbs/newaddpost.aspx";

	/**
	 * 跟帖回复帖子
	 */
	public static final String BBS_POST_REPLY = API_BASE_MAPI + "bbs/newreplypost.aspx";
	/**
	 * Has no trailing "?", unlike the neighbouring addresses built on this host. Any parameters
	 * must be sent some other way or added with their own separator.
	 */
	public static final String BBS_POST_MYCONSULT = API_BASE_MAPI + "user/userthread.aspx";
	
	/**
	 * Has no trailing "?", so GetURL would join a first key straight onto the path.
	 */
	public static final String BBS_POST_PAY = API_BASE_MAPI + "user/checkalipay.aspx";
	/**
	 * 查询金额
	 */
	public static final String BBS_POST_GETLEFTMONEY = API_BASE_MAPI + "bbs/checkusergold.aspx?UserToken=";
	
	/**
	 * 获取分区列表
	 */
	public static final String BBS_GET_LAYERLIST = API_BASE_MAPI + "book/newarealist.aspx?";
	/**
	 * 获取拼接后的URL
	 * 
	 * @param url
	 *            请求起始URL
	 * @param urlArgs
	 *            参数值对
	 * @return 拼接URL
	 */
	public static String GetURL(String url, String... urlArgs) {
		// The result is built by string concatenation onto the caller's base. The base must
		// already end with "?" or with an earlier "&", because the first pair is added with no
		// separator.
		String _url = url;
		// This check only matters when a caller passes an explicit null array. An empty varargs
		// call skips the loop and returns the base unchanged.
		if (urlArgs != null) {
			if (urlArgs.length > 0) {
				// Arguments are read as key, value pairs at 2i and 2i+1. J is length / 2 rounded
				// down, so with five strings only two pairs are used and the fifth key is ignored.
				for (int i = 0, J = urlArgs.length / 2; i < J; i++) {
					String argvalue = null;
					try {
						// Only values are encoded; keys go in as given. URLEncoder turns a space
						// into "+", and the replace then rewrites it as "%20". A literal "+" in
						// the input has already become "%2B", so it is left alone. For example, "a
						// b+c" becomes "a%20b%2Bc".
						argvalue = URLEncoder.encode(urlArgs[i * 2 + 1],
								"UTF-8").replaceAll("\\+", "%20");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						// On an encoding failure the loop stops, and the pairs appended so far are
						// kept in the returned URL.
						break;
					}
					// The first pair gets no leading "&". For example,
					// GetURL(URL_USER_LOGIN_PHONE, "tel", "1", "code", "2") yields the base
					// followed by "tel=1&code=2".
					if (i == 0) {
						_url += urlArgs[i * 2] + "=" + argvalue; // 拼上起始
					} else {
						_url += "&" + urlArgs[i * 2] + "=" + argvalue; // 拼上后续
					}
				}
				// Logs the base address passed in, not the finished URL.
				Log.i("ApiConfig", "url::" + url);
			}
		}
		// Returns the base unchanged when there are no complete pairs.
		return _url;
	}

	/**
	 * Builds a query on the fixed URL_FALVZIXUN address, using the same pair reading and value
	 * encoding as GetURL. The caller passes only the alternating keys and values.
	 */
	public static String GetUrlBBSList(String... urlArgs){
		String _url = URL_FALVZIXUN;
		if (urlArgs != null) {
			if (urlArgs.length > 0) {
				// As in GetURL, J is the number of whole pairs, so an odd last key is dropped.
				for (int i = 0, J = urlArgs.length / 2; i < J; i++) {
					String argvalue = null;
					try {
						argvalue = URLEncoder.encode(urlArgs[i * 2 + 1],
								"UTF-8").replaceAll("\\+", "%20");
					} catch (UnsupportedEncodingException e) {
						// Stops appending on an encoding failure and returns what has been built
						// up to that point.
						e.printStackTrace();
						break;
					}
						// Unlike GetURL, every pair here gets a leading "&", including the first.
						// For example, ("page", "1") appends "&page=1" after the base.
						_url += "&" + urlArgs[i * 2] + "=" + argvalue; // 拼上后续
				}
			}
		}
		// With no pairs, returns URL_FALVZIXUN exactly as defined.
		return _url;
	}
	
	/**
	 * Builds a query on the fixed BBS_POST_DETAIL address, using the same pairing and encoding as
	 * GetURL. Every pair, including the first, is written with a leading "&".
	 */
	public static String GetUrlBBSLDetailPost(String... urlArgs){
		String _url = BBS_POST_DETAIL;
		if (urlArgs != null) {
			if (urlArgs.length > 0) {
				// Only whole pairs are read. For example, four strings give two key=value parts,
				// while three strings give one.
				for (int i = 0, J = urlArgs.length / 2; i < J; i++) {
					String argvalue = null;
					try {
						argvalue = URLEncoder.encode(urlArgs[i * 2 + 1],
								"UTF-8").replaceAll("\\+", "%20");
					} catch (UnsupportedEncodingException e) {
						// An encoding failure ends the loop, and the partly built URL is still
						// returned.
						e.printStackTrace();
						break;
					}
						// For example, ("id", "7 8") appends "&id=7%208", because the space in the
						// value is encoded as "%20".
						_url += "&" + urlArgs[i * 2] + "=" + argvalue; // 拼上后续
				}
				// Logs the fixed base address rather than the URL that is returned, and only runs
				// when at least one argument was passed.
				Log.i("GetUrlBBSLDetailPost", "咨询详情::" + BBS_POST_DETAIL);
			}
		}
		// Returns BBS_POST_DETAIL unchanged when the argument array is null or empty.
		return _url;
	}
}
