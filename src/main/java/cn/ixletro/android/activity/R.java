package cn.ixletro.android.activity;

/** 自动生成的资源Id文件 */
public final class R {
	
	public static final class attr {
	    public static final int debug = 0x7f010005;
        public static final int adPosition =0x7f010006;
        public static final int adInterval =0x7f010007;
        public static final int adMeasure =0x7f010008;
        public static final int adBannerAnimation =0x7f010009;
        
        public static final int backgroundColor=0x7f010000;
        public static final int secondaryTextColor=0x7f01000a;
        public static final int fadeImage = 0x7f01000b;
        public static final int freshInterval = 0x7f01000c;
        public static final int showCloseButton = 0x7f01000d;
        
        public static final int primaryTextColor = 0x7f010001;
        public static final int keywords = 0x7f010002;
        public static final int spots = 0x7f010003;
        public static final int textColor = 0x7f01000e;
        public static final int refreshInterval = 0x7f010004;
        public static final int vertical = 0x7f01000f;
	}
	
	public static final class layout {
		public static final int channeldetail=0x7f030007;
		public static final int channeldetail2=0x7f030008;
		public static final int channelpanel=0x7f030009;
		public static final int contactus=0x7f03000a;
		public static final int copyright=0x7f03000b;
		public static final int customdialog_layout=0x7f03000c;
		public static final int domob=0x7f03000d;
		public static final int doubleimg4recommend=0x7f03000e;
		public static final int downloaded=0x7f03000f;
		public static final int downloadedvideo=0x7f030010;
		public static final int downloadedvideodialog=0x7f030011;
		public static final int downloading=0x7f030012;
		public static final int extrabuffer=0x7f030013;
		public static final int favoriteview=0x7f030014;
		public static final int firstview=0x7f030015;
		public static final int firstviewbuffer=0x7f030016;
		public static final int fractalist=0x7f030017;
		public static final int gridviewrecommend=0x7f030018;
		public static final int inquiry_information=0x7f030019;
		public static final int jiuchengsubjectview=0x7f03001a;
		public static final int list_progressbar=0x7f03001b;
		public static final int media_controller=0x7f03001c;
		public static final int notification=0x7f03001d;
		public static final int play_advertising=0x7f03001e;
		public static final int playdetail=0x7f03001f;
		public static final int playinterface=0x7f030020;
		public static final int push_news=0x7f030021;
		public static final int rankview=0x7f030022;
		public static final int recharge=0x7f030023;
		public static final int recomend_item=0x7f030024;
		public static final int recommendedsites=0x7f030025;
		public static final int retrydialog=0x7f030026;
		public static final int rsite=0x7f030027;
		public static final int search=0x7f030028;
		public static final int searchresult=0x7f030029;
		public static final int smallchannel=0x7f03002a;
		public static final int subject=0x7f03002b;
		public static final int subject_item=0x7f03002c;
		public static final int subjectresult=0x7f03002d;
		public static final int subjectview=0x7f03002e;
		public static final int tvsmallchannel=0x7f03002f;
		public static final int updatetransfering=0x7f030030;
		public static final int video=0x7f030031;
		public static final int video_advertisement=0x7f030032;
		public static final int video_listview=0x7f030033;
		public static final int videobuffer=0x7f030034;
		public static final int videodetailedview=0x7f030035;
		public static final int videodialog=0x7f030036;
		public static final int videotransfering=0x7f030037;
		public static final int welcome=0x7f030038;
		public static final int adum = 0x7f030003;
		public static final int adwaps=0x7f030004;
		public static final int casee = 0x7f030006;
		public static final int adzhidian=0x7f030005;
		public static final int adchina = 0x7f030000;
		public static final int adsmartmad=0x7f030002;
		public static final int admob = 0x7f030001;
	}

	public static final class anim {
		public static final int fade = 0x7f040001;
		public static final int cycle_7 = 0x7f040000;
		public static final int hyperspace_in = 0x7f040002;
		public static final int hyperspace_out = 0x7f040003;
		public static final int layout_animation_row_left_slide = 0x7f040004;
		public static final int layout_animation_row_right_slide = 0x7f040005;
		public static final int layout_animation_table = 0x7f040006;
		public static final int layout_bottom_to_top_slide = 0x7f040007;
		public static final int layout_grid_fade = 0x7f040008;
		public static final int layout_grid_inverse_fade = 0x7f040009;
		public static final int layout_random_fade = 0x7f04000a;
		public static final int layout_wave_scale = 0x7f04000b;
		public static final int push_left_in = 0x7f04000c;
		public static final int push_left_out = 0x7f04000d;
		public static final int push_up_in = 0x7f04000e;
		public static final int push_up_out = 0x7f04000f;
		public static final int shake = 0x7f040010;
		public static final int slide_left = 0x7f040011;
		public static final int slide_right = 0x7f040012;
		public static final int slide_top_to_bottom = 0x7f040013;
		public static final int wave_scale = 0x7f040014;
	}

	public static final class id {
		public static final int adcontainer = 0x7f0b0032;
		
		
		public static final int bgdrawable = 0x7f0b002e;
		public static final int loading = 0x7f0b002d;
		public static final int progress = 0x7f0b002f;
		public static final int favoriteview = 0x7f0b0030;
		public static final int favoriteview_list = 0x7f0b0031;
		public static final int txt_progress	= 0x7f0b0033;
		public static final int gridview_recommend = 0x7f0b0034;
		public static final int linlayout_01 = 0x7f0b0038;
		public static final int search_keyword_01 = 0x7f0b0039;
		public static final int linlayout_02 = 0x7f0b003a;
		public static final int weblook=0x7f0b003b;
		public static final int prev=0x7f0b003c;
		public static final int pause=0x7f0b003e;
		public static final int ffwd=0x7f0b003f;
		public static final int rew=0x7f0b003d;
		public static final int next=0x7f0b0040;
		public static final int mediacontroller_progress=0x7f0b0043;
		public static final int time_current=0x7f0b0042;
		public static final int screen=0x7f0b0041;

		public static final int time=0x7f0b0044;
		public static final int smallinfo=0x7f0b0047;
		public static final int playdetail_image=0x7f0b0048;
		public static final int playdetail_Title=0x7f0b0049;
		public static final int playdetail_count=0x7f0b004a;
		public static final int playdetail_tvLen=0x7f0b004b;
		public static final int playdetail_detail=0x7f0b004e;
		public static final int info=0x7f0b004d;
		public static final int playdetail_playbutton=0x7f0b004c;
		public static final int detail2_back=0x7f0b000b;
		public static final int background=0x7f0b0024;
		public static final int left_recommend=0x7f0b001f;
		public static final int right_recommend=0x7f0b0020;
		public static final int video_icon=0x7f0b0027;
		public static final int video_txt=0x7f0b0028;
		public static final int playingvideo=0x7f0b0029;
		public static final int video_check=0x7f0b0026;
		public static final int video_play=0x7f0b002a;
        public static final int video_remove=0x7f0b002b;
        public static final int video_cancel=0x7f0b002c;
        
        public static final int op_retry=0x7f0b0068;
        
        public static final int dialog_icon=0x7f0b0018;
        public static final int dialog_title=0x7f0b0019;
        public static final int dialog_message=0x7f0b001b;
        public static final int dialog_positiveButton=0x7f0b001c;
        public static final int dialog_negativeButton=0x7f0b001d;
        
		public static final int domobAd=0x7f0b001e;
		public static final int downloading=0x7f0b0021;
		public static final int downloading_img=0x7f0b0022;
		public static final int downloaded_img=0x7f0b0023;
		
		public static final int fileexplore=0x7f0b00ad;
		public static final int sousuo_layout=0x7f0b0015;
		public static final int sousuo_img=0x7f0b0016;
		public static final int video_name=0x7f0b0017;
		public static final int search_layout=0x7f0b0013;
		public static final int search_img=0x7f0b0014;
		public static final int widget29=0x7f0b000c;
		public static final int frontpanel_layout=0x7f0b000d;
		public static final int contentLayout=0x7f0b001a;
		public static final int dialoglist=0x7f0b00a1;
		public static final int channel_img=0x7f0b0010;
		
		
		
        public static final int umAdView=0x7f0b0002;
        public static final int imageView_back=0x7f0b0005;
        
        public static final int subchannel1=0x7f0b0006;
        public static final int subchannel2=0x7f0b0007;
        public static final int subchannel3=0x7f0b0008;
        public static final int subchannel4=0x7f0b0009;
        public static final int subchannel5=0x7f0b000a;
        public static final int keyword_01=0x7f0b006c;
        public static final int keyword_02=0x7f0b006d;
        public static final int keyword_03=0x7f0b006e;
        public static final int keyword_04=0x7f0b006f;
        public static final int keyword_05=0x7f0b0070;
        public static final int keyword_06=0x7f0b0071;
        public static final int keyword_07=0x7f0b0072;
        public static final int keyword_08=0x7f0b0073;
        public static final int keyword_09=0x7f0b0074;
        public static final int searchbtn=0x7f0b006b;
        public static final int channeltitle=0x7f0b0093;
        public static final int recomend_image=0x7f0b0066;
        
        public static final int all_image=0x7f0b005b;
        public static final int keyword_15=0x7f0b007a;
        public static final int keyword_12=0x7f0b0077;
        public static final int keyword_11=0x7f0b0076;
        public static final int keyword=0x7f0b006a;
        public static final int Information_about=0x7f0b0063;
        public static final int chinamobile=0x7f0b005f;
        public static final int chinaunicom=0x7f0b0060;
        public static final int chinatelecom=0x7f0b0061;
        public static final int download_image=0x7f0b0058;
        public static final int startvideo_image=0x7f0b0057;
        public static final int month_image=0x7f0b005a;
        public static final int today_image=0x7f0b0059;
        public static final int video_desc_1=0x7f0b008f;
        public static final int video_image=0x7f0b008d;
        public static final int chargeno=0x7f0b0065;
        public static final int image_layout=0x7f0b007c;
        public static final int text_layout=0x7f0b007e;
        public static final int image_start=0x7f0b0081;
        public static final int txt_updatefile=0x7f0b008c;
        public static final int channel_name=0x7f0b008b;
        public static final int channel_icon=0x7f0b007d;
        public static final int channel_title=0x7f0b007f;
        public static final int video_Title=0x7f0b008e;
        public static final int video_tvLen=0x7f0b0090;
        public static final int video_Size=0x7f0b0091;
        public static final int subject_title=0x7f0b0082;
        public static final int subject_image=0x7f0b0083;
        public static final int subject_introduces=0x7f0b0084;
        public static final int subject_pv=0x7f0b0085;
        public static final int subject_start=0x7f0b0086;
        public static final int subject_list_btn=0x7f0b0087;
        public static final int subject_list_Grid=0x7f0b0088;
        public static final int subjects_item_btn=0x7f0b0089;
        public static final int keyword_10=0x7f0b0075;
        public static final int vote2=0x7f0b009f;
        public static final int vote3=0x7f0b00a0;
        public static final int guang_gao0=0x7f0b00a2;
        public static final int guang_gao1=0x7f0b00a3;
        
        public static final int archiveselected=0x7f0b00ab;
        public static final int removeselected=0x7f0b00a5;
        public static final int playselected=0x7f0b00a4;
        public static final int downloadselected=0x7f0b00a7;
        public static final int downloadall=0x7f0b00a8;
        public static final int pauseall=0x7f0b00a9;
        public static final int cannelselected=0x7f0b00ac;
        public static final int removeall=0x7f0b00a6;
        public static final int removeallselected=0x7f0b00aa;
        public static final int uploadselected=0x7f0b00ae;
        public static final int uploadall=0x7f0b00af;
        public static final int videoSize=0x7f0b0098;
        
        public static final int videodesc=0x7f0b0096;
        public static final int videotvLen=0x7f0b0097;
        public static final int videoupdatetime=0x7f0b0099;
        public static final int plays_video=0x7f0b009a;
        public static final int download_video=0x7f0b009b;
        public static final int videoTitle=0x7f0b0095;
        
        
        public static final int site_img=0x7f0b0069;
        public static final int sitesgrid=0x7f0b0067;
        public static final int vote1=0x7f0b009e;
        
        public static final int Account=0x7f0b0035;
        public static final int Balance=0x7f0b0036;
        public static final int recharge=0x7f0b0037;
        
        public static final int keyword_14=0x7f0b0079;
        
        public static final int head = 0x7f0b0046;
        
		public static final int ad = 0x7f0b0000;
        public static final int ad1 = 0x7f0b0001;

        public static final int AdLinearLayout = 0x7f0b0003;
		public static final int caseeAdView = 0x7f0b0004;

		public static final int detailed_text = 0x7f0b009d;

		public static final int advertisement = 0x7f0b0092;
		public static final int back = 0x7f0b004f;
		public static final int cardno = 0x7f0b005c;
		public static final int cardpwd = 0x7f0b005d;
		public static final int channel_layout = 0x7f0b000f;
		public static final int channel_subtitle = 0x7f0b0080;
		public static final int chargechannel = 0x7f0b005e;
		public static final int chargeyes = 0x7f0b0064;
		public static final int click_image = 0x7f0b0056;
		public static final int favorite_video = 0x7f0b009c;
		public static final int finished = 0x7f0b0025;
		public static final int friend_img = 0x7f0b0012;
		public static final int friend_layout = 0x7f0b0011;
		public static final int frontpanel_img = 0x7f0b000e;
		public static final int keyword_13 = 0x7f0b0078;
		public static final int message_message = 0x7f0b0045;
		public static final int morebutton = 0x7f0b0094;
		public static final int news_date = 0x7f0b0051;
		public static final int news_image = 0x7f0b0052;
		public static final int news_introduces = 0x7f0b0055;
		public static final int news_play_pic = 0x7f0b0054;
		public static final int news_progress = 0x7f0b0053;
		public static final int news_title = 0x7f0b0050;
		public static final int search_total_01 = 0x7f0b007b;
		public static final int subject_keyword_01 = 0x7f0b008a;
		public static final int timeoutspinner = 0x7f0b0062;
	}

	public static final class color {
		public static final int Silver = 0x7f070002;
		public static final int white = 0x7f070001;
		public static final int black = 0x7f070000;
	}

	public static final class array {
		public static final int timeout_labels = 0x7f060000;
		public static final int time = 0x7f060001;
		public static final int time_value = 0x7f060002;
	}

	public static final class style {
		public static final int Dialog = 0x7f090003;
		public static final int DialogText = 0x7f090001;
		public static final int DialogText_Title = 0x7f090002;
		public static final int Dialog_Fullscreen = 0x7f090000;
	}
	
	public static final class menu {
		/**菜单*/
		public static final int downloaded = 0x7f0a0000;
		public static final int downloading = 0x7f0a0001;
		public static final int message = 0x7f0a0002;
		public static final int upload = 0x7f0a0003;

	}
	
	public static final class xml{
		public static final int pushnews = 0x7f050000;
	}
	
	public static final class drawable {
		public static final int quanpin = 0x7f02003d;
		public static final int news_play = 0x7f020032;
		public static final int joy = 0x7f020026;
		
		
		public static final int fenlei_dianji=0x7f02001e;
		public static final int fenlei_weidianji=0x7f02001f;
		
		public static final int bfph_dianji=0x7f020005;
		public static final int  bfph_weidianji=0x7f020006;
		public static final int by_dianji=0x7f02000d;
		public static final int by_02=0x7f02000c;
		
		public static final int paihang_dianji=0x7f020036;
		public static final int paihang_weidianji=0x7f020037;
		
		public static final int sy_dianji=0x7f020051;
		public static final int sy_03=0x7f020050;
		
		public static final int jr_dianji=0x7f020028;
		public static final int jr_01=0x7f020027;
		
		public static final int xzzdj=0x7f02005b;
		public static final int xzzwdj=0x7f02005c;
		
		public static final int yxzdj=0x7f02005e;
        public static final int yxzwdj=0x7f02005f;
        
		public static final int play_image_h=0x7f020038;
		public static final int play_image_m=0x7f020039;
		public static final int btn1=0x7f020007;
		public static final int bar=0x7f020004;
		public static final int btn5=0x7f020009;
		public static final int btn14=0x7f020008;
		public static final int progress_style_icon=0x7f02003c;
		public static final int dialog_bkg=0x7f020010;
		
		public static final int areaover= 0x7f020001;
		
		public static final int back_jt_btn=0x7f020003;

		public static final int dialog_title_bkg=0x7f020014;
		public static final int area=0x7f020000;
        public static final int back=0x7f020002;
        public static final int jt=0x7f020029;
        public static final int guanggao=0x7f020021;
        public static final int dialog_btn_normal=0x7f020012;
        public static final int dialog_btn_pressed=0x7f020013;

        public static final int top=0x7f020052;
        public static final int smallicon=0x7f020040;   
        public static final int subject_list=0x7f02004c;
        public static final int gray_light=0x7f02006b;
        public static final int yellow=0x7f02006a;
        public static final int red=0x7f020069;
        public static final int red_light=0x7f020068;
        public static final int gray=0x7f02006c;
        public static final int gray_dark=0x7f02006d;
        public static final int lephone_icon=0x7f02002e;
        public static final int welcome=0x7f020055;
        public static final int default_recommend=0x7f02000f;
        public static final int subject_line=0x7f02004b;
		public static final int progress=0x7f02003b;
		
		public static final int jt_pressed=0x7f02002b;
		public static final int jt_normal=0x7f02002a;
		
		public static final int img = 0x7f020024;

		public static final int btn_cancel = 0x7f02000a;
		public static final int btn_retry = 0x7f02000b;
		public static final int choucang_weidianji = 0x7f02000e;
		public static final int dark = 0x7f020067;
		public static final int dialog_btn = 0x7f020011;
		public static final int djph_dianji = 0x7f020015;
		public static final int djph_weidianji = 0x7f020016;
		public static final int downloaded_play_normal = 0x7f020017;
		public static final int downloading_downing_normal = 0x7f020018;
		public static final int downloading_status_error = 0x7f020019;
		public static final int downloading_status_finish = 0x7f02001a;
		public static final int downloading_status_pause = 0x7f02001b;
		public static final int downloading_status_running = 0x7f02001c;
		public static final int downloading_status_waiting = 0x7f02001d;
		public static final int fgx_di = 0x7f020020;
		public static final int ic_media_pause = 0x7f020022;
		public static final int ic_media_play = 0x7f020023;
		public static final int jieshao_bg = 0x7f020025;
		public static final int k = 0x7f02002c;
		public static final int kuzhantuijian = 0x7f02002d;
		public static final int line = 0x7f02002f;
		public static final int news_line = 0x7f020030;
		public static final int news_logo = 0x7f020031;
		public static final int news_title = 0x7f020033;
		public static final int nr_gd_01 = 0x7f020034;
		public static final int nr_gd_02 = 0x7f020035;
		public static final int playstart = 0x7f02003a;
		public static final int shouye_dianji = 0x7f02003e;
		public static final int shouye_weidianji = 0x7f02003f;
		public static final int sousuo_dianji = 0x7f020041;
		public static final int sousuo_weidianji = 0x7f020042;
		public static final int ss_c02 = 0x7f020043;
		public static final int ss_tiao01 = 0x7f020044;
		public static final int ss_tiao02 = 0x7f020045;
		public static final int subject_btn_normal = 0x7f020046;
		public static final int subject_btn_pressed = 0x7f020047;
		public static final int subject_default = 0x7f020048;
		public static final int subject_grid_bkg = 0x7f020049;
		public static final int subject_jt = 0x7f02004a;
		public static final int subject_list_bkg = 0x7f02004d;
		public static final int subject_start = 0x7f02004e;
		public static final int subjects_btn = 0x7f02004f;
		public static final int top_logo = 0x7f020053;
		public static final int videodialogbg = 0x7f020054;
		public static final int white = 0x7f020066;
		public static final int win01 = 0x7f020056;
		public static final int xiazai_weidianji = 0x7f020057;
		public static final int xzjg_01 = 0x7f020058;
		public static final int xzph_dianji = 0x7f020059;
		public static final int xzph_weidianji = 0x7f02005a;
		public static final int you_gd = 0x7f02005d;
		public static final int zhuanti_dianji = 0x7f020060;
		public static final int zhuanti_weidianji = 0x7f020061;
		public static final int zty_qz_weidianji = 0x7f020062;
		public static final int zuo_gd = 0x7f020063;
		public static final int zxtj_01 = 0x7f020064;
		public static final int zxtj_gengduo = 0x7f020065;
	}
	
	/** 字符串列表*/
	public static final class string {
		public static final int archivedmessage=0x7f08001e;
		public static final int favorite=0x7f08001c;
		public static final int reply=0x7f080036;
		public static final int toptoday = 0x7f080019;
		
		public static final int search= 0x7f08000d;
		public static final int share = 0x7f080012;
		public static final int recommend = 0x7f080011;
		public static final int edit = 0x7f080013;
		public static final int downloadlist = 0x7f08003f;
		public static final int downloaded = 0x7f080040;
		public static final int uploaded = 0x7f08004e;
		public static final int myfavorite=0x7f08001d;
		public static final int sendMessage=0x7f08003d;
		public static final int message=0x7f08001b;

		public static final int receiver=0x7f08002b;
		public static final int timestamp=0x7f08002c;
		public static final int sender=0x7f08002a;
		public static final int content=0x7f08002d;
		public static final int title=0x7f080028;
		public static final int archive=0x7f080027;
		public static final int desc=0x7f080029;

		public static final int play=0x7f080048;
		public static final int pause=0x7f080044;
		public static final int remove=0x7f080046;
		public static final int cannel=0x7f080026;
		public static final int removeall=0x7f080047;
		
		public static final int update=0x7f080083;
		
		public static final int friendlist=0x7f080039;
		public static final int nickname=0x7f08002e;
		
		public static final int searching=0x7f080092;
		
		public static final int autologin=0x7f080017;
		public static final int cancel=0x7f080049;
		public static final int chargenotice=0x7f080091;
		
		public static final int userinfo=0x7f08006b;
		
		public static final int ok=0x7f080025;
		public static final int indexpage=0x7f080002;
		
		public static final int loading = 0x7f08008d;
		
		public static final int chinaunicom=0x7f080075;
		public static final int chinatelecom=0x7f080076;
		public static final int chargenotification=0x7f08007b;
		
	    public static final int channel=0x7f08000a;
	    
	    public static final int subject_list=0x7f08009b;
	    
        public static final int app_name = 0x7f080008;
        
	    public static final int Personal = 0x7f080071;
	    
		public static final int accountnum = 0x7f08008c;
		public static final int accountinfo = 0x7f08007a;
	   
		public static final int introduction_page_ads = 0x7f080086;
		
		public static final int help = 0x7f08006c;
		public static final int init_error = 0x7f080070;
		
		public static final int Information = 0x7f080004;
		public static final int copyright = 0x7f08006d;	
	
		public static final int tv_anim = 0x7f08009f;
		
	    public static final int more_video = 0x7f080099;
		
		public static final int exitapp = 0x7f080000;
		public static final int propush = 0x7f08009d;

		public static final int Overage = 0x7f080073;
		public static final int User_ID = 0x7f080072;
		public static final int addbuddyfail = 0x7f080066;
		public static final int addbuddysuccess = 0x7f080065;
		public static final int address = 0x7f080032;
		public static final int allbuddys = 0x7f08003a;
		public static final int balance = 0x7f08008e;
		public static final int birthday = 0x7f080031;
		public static final int buddynullerror = 0x7f080061;
		public static final int buddytransmitter = 0x7f080020;
		public static final int cardinfo = 0x7f080090;
		public static final int cardno = 0x7f080077;
		public static final int cardpwd = 0x7f080078;
		public static final int chinamobile = 0x7f080074;
		public static final int contactus = 0x7f080097;
		public static final int contactustxt = 0x7f080098;
		public static final int cr = 0x7f080006;
		public static final int data_reading = 0x7f08006f;
		public static final int decla1 = 0x7f080088;
		public static final int decla2 = 0x7f080089;
		public static final int declaration = 0x7f080087;
		public static final int defaulttext = 0x7f080014;
		public static final int deletecompleted = 0x7f080010;
		public static final int deleteoldversion = 0x7f08000e;
		public static final int deleteoldversiontxt = 0x7f08000f;
		public static final int detailbuddy = 0x7f08003b;
		public static final int download = 0x7f080042;
		public static final int downloadall = 0x7f080043;
		public static final int downloadprogress = 0x7f080095;
		public static final int friend = 0x7f08000b;
		public static final int friendsrecommend = 0x7f080023;
		public static final int frontpanel = 0x7f080009;
		public static final int gender = 0x7f080030;
		public static final int icon = 0x7f080033;
		public static final int inbox = 0x7f080035;
		public static final int interneterror = 0x7f080069;
		public static final int joybalance = 0x7f080079;
		public static final int kuzhantuijian = 0x7f08009a;
		public static final int logout = 0x7f080001;
		public static final int messagearchivefail = 0x7f08005f;
		public static final int messagearchivesuccess = 0x7f08005e;
		public static final int messagenullerror = 0x7f080062;
		public static final int messageremoveallsuccess = 0x7f080060;
		public static final int messageremovefail = 0x7f08005d;
		public static final int messageremovesuccess = 0x7f08005c;
		public static final int messagesendfail = 0x7f08005b;
		public static final int messagesendsuccess = 0x7f08005a;
		public static final int mycollection = 0x7f080096;
		public static final int myfriend = 0x7f080038;
		public static final int mypersonaltransmitter = 0x7f08001f;
		public static final int mytransmitter = 0x7f080021;
		public static final int newmessage = 0x7f080034;
		public static final int newversionname = 0x7f080094;
		public static final int notprogressive = 0x7f08007c;
		public static final int password = 0x7f080016;
		public static final int pauseall = 0x7f080045;
		public static final int pickafile = 0x7f08004a;
		public static final int pickavideo = 0x7f08004d;
		public static final int play_before_ad = 0x7f080085;
		public static final int playtimes = 0x7f08001a;
		public static final int present16N9 = 0x7f08007e;
		public static final int present4N3 = 0x7f08007f;
		public static final int push = 0x7f08009c;
		public static final int pushcontent = 0x7f08009e;
		public static final int recentlyupload = 0x7f080022;
		public static final int recommended = 0x7f08004f;
		public static final int removebuddy = 0x7f08003c;
		public static final int removebuddyfail = 0x7f080068;
		public static final int removebuddysuccess = 0x7f080067;
		public static final int retainpassword = 0x7f080018;
		public static final int searching2 = 0x7f080093;
		public static final int signature = 0x7f08002f;
		public static final int sites = 0x7f080005;
		public static final int sitesurl = 0x7f080080;
		public static final int str_progress_done = 0x7f08003e;
		public static final int styleBox = 0x7f080081;
		public static final int styleBoxBusiness = 0x7f080082;
		public static final int topup = 0x7f08008f;
		public static final int transport = 0x7f08000c;
		public static final int unknownerror = 0x7f08007d;
		public static final int updateBusiness = 0x7f080084;
		public static final int updates = 0x7f08006e;
		public static final int upload = 0x7f08004b;
		public static final int uploadall = 0x7f08004c;
		public static final int uploadlist = 0x7f080041;
		public static final int usagepro1 = 0x7f08008b;
		public static final int usageprotocol = 0x7f08008a;
		public static final int userinfoeditfail = 0x7f080064;
		public static final int userinfoeditsuccess = 0x7f080063;
		public static final int username = 0x7f080015;
		public static final int videobookmarkfailed = 0x7f080058;
		public static final int videobookmarksuccess = 0x7f080059;
		public static final int videoedit = 0x7f080024;
		public static final int videoeditfail = 0x7f080055;
		public static final int videoeditsuccess = 0x7f080054;
		public static final int videoerror = 0x7f08006a;
		public static final int videomgmt = 0x7f080003;
		public static final int videorecommendfailed = 0x7f080056;
		public static final int videorecommendsuccess = 0x7f080057;
		public static final int videoremovefail = 0x7f080051;
		public static final int videoremovesuccess = 0x7f080050;
		public static final int videosharefail = 0x7f080053;
		public static final int videosharesuccess = 0x7f080052;
		public static final int widget_text = 0x7f080007;
		public static final int yourreply = 0x7f080037;
	}
	
	public static final class styleable {
		public static final int[] com_madhouse_android_ads_AdView = { R.attr.debug, 
				R.attr.adPosition, R.attr.adInterval, R.attr.adMeasure, R.attr.adBannerAnimation };
		public static final int com_madhouse_android_ads_AdView_debug = 0;
		public static final int com_madhouse_android_ads_AdView_adPosition = 1;
		public static final int com_madhouse_android_ads_AdView_adInterval = 2;
		public static final int com_madhouse_android_ads_AdView_adMeasure = 3;
		public static final int com_madhouse_android_ads_AdView_adBannerAnimation = 4;

		public static final int[] com_fractalist_android_ads_AdView = { R.attr.backgroundColor, 
				R.attr.fadeImage, R.attr.freshInterval, R.attr.showCloseButton };
		public static final int com_fractalist_android_ads_AdView_backgroundColor = 0;
		public static final int com_fractalist_android_ads_AdView_fadeImage = 1;
		public static final int com_fractalist_android_ads_AdView_freshInterval = 2;
		public static final int com_fractalist_android_ads_AdView_showCloseButton = 3;

		public static final int[] com_casee_adsdk_CaseeAdView = { R.attr.backgroundColor,
			R.attr.keywords, R.attr.refreshInterval, R.attr.textColor, R.attr.vertical };
		
		public static final int com_casee_adsdk_CaseeAdView_backgroundColor = 0;
		public static final int com_casee_adsdk_CaseeAdView_keywords = 1;
		public static final int com_casee_adsdk_CaseeAdView_refreshInterval = 2;
		public static final int com_casee_adsdk_CaseeAdView_textColor =3;
		public static final int com_casee_adsdk_CaseeAdView_vertical = 4 ;
		public static final int[] cn_domob_android_ads_DomobAdView = { R.attr.backgroundColor,
				R.attr.primaryTextColor, R.attr.keywords, R.attr.spots, R.attr.refreshInterval };
		public static final int cn_domob_android_ads_DomobAdView_backgroundColor = 0;
		public static final int cn_domob_android_ads_DomobAdView_primaryTextColor = 1;
		public static final int cn_domob_android_ads_DomobAdView_keywords = 2;
		public static final int cn_domob_android_ads_DomobAdView_spots = 3;
		public static final int cn_domob_android_ads_DomobAdView_refreshInterval = 4;
		public static final int[] com_admob_android_ads_AdView = { R.attr.backgroundColor,
				R.attr.primaryTextColor, R.attr.keywords, R.attr.refreshInterval, R.attr.secondaryTextColor };
		public static final int com_admob_android_ads_AdView_backgroundColor = 0;
		public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
		public static final int com_admob_android_ads_AdView_keywords = 2;
		public static final int com_admob_android_ads_AdView_refreshInterval = 3;
		public static final int com_admob_android_ads_AdView_secondaryTextColor = 4;
		
	}
}
