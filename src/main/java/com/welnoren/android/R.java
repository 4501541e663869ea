package com.welnoren.android;

public final class R {
    public static final class anim {
        public static final int slide_left_in=0x7f040000;
        public static final int slide_left_out=0x7f040001;
        public static final int slide_right_in=0x7f040002;
        public static final int slide_right_out=0x7f040003;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int font_grey_selector=0x7f050005;
        public static final int font_white_selector=0x7f050006;
        public static final int menu_back=0x7f050004;
        public static final int red=0x7f050003;
        public static final int txt_grey=0x7f050002;
        public static final int txt_normal=0x7f050001;
        public static final int txt_press=0x7f050000;
    }
    public static final class drawable {
        public static final int about=0x7f020000;
        public static final int arrow_left=0x7f020001;
        public static final int arrow_right=0x7f020002;
        public static final int black=0x7f020003;
        public static final int comment=0x7f020004;
        public static final int curr_pic_normal=0x7f020005;
        public static final int curr_pic_press=0x7f020006;
        public static final int detail_back=0x7f020007;
        public static final int detail_next=0x7f020008;
        public static final int detail_pre=0x7f020009;
        public static final int font=0x7f02000a;
        public static final int grey=0x7f02000b;
        public static final int guide_round=0x7f02000c;
        public static final int icon=0x7f02000d;
        public static final int line=0x7f02000e;
        public static final int line_vertical=0x7f02000f;
        public static final int list_selector=0x7f020010;
        public static final int menu_text_selector=0x7f020011;
        public static final int menubutton=0x7f020012;
        public static final int menubutton_selector=0x7f020013;
        public static final int menubutton_t=0x7f020014;
        public static final int nav_bg=0x7f020015;
        public static final int no_pic=0x7f020016;
        public static final int pen=0x7f020017;
        public static final int pic_item_back=0x7f020018;
        public static final int pub=0x7f020019;
        public static final int pub_t=0x7f02001a;
        public static final int pulldown_bg=0x7f02001b;
        public static final int put_t_selector=0x7f02001c;
        public static final int refresh=0x7f02001d;
        public static final int right_flag=0x7f02001e;
        public static final int right_flag_normal=0x7f02001f;
        public static final int right_flag_press=0x7f020020;
        public static final int right_flag_selector=0x7f020021;
        public static final int save=0x7f020022;
        public static final int section_bg=0x7f020023;
        public static final int section_bg1=0x7f020024;
        public static final int settings=0x7f020025;
        public static final int share=0x7f020026;
        public static final int tips1=0x7f020027;
        public static final int tips2=0x7f020028;
        public static final int tips3=0x7f020029;
        public static final int title_line=0x7f02002a;
        public static final int top=0x7f02002b;
        public static final int top_land=0x7f02002c;
        public static final int welcome=0x7f02002d;
        public static final int welcome_land=0x7f02002e;
        public static final int writebox=0x7f02002f;
    }
    public static final class id {
        public static final int HorizontalScrollView01=0x7f080022;
        public static final int ad=0x7f080009;
        public static final int ad_layout=0x7f08003e;
        public static final int addition_news=0x7f080027;
        public static final int admar_layout=0x7f08004f;
        public static final int alert=0x7f080018;
        public static final int alert2=0x7f080019;
        public static final int artflipper=0x7f08000d;
        public static final int artice_lay=0x7f080012;
        public static final int artice_txt=0x7f080013;
        public static final int article=0x7f080036;
        public static final int article_type=0x7f080026;
        public static final int bk_news=0x7f08002c;
        public static final int bottom=0x7f080008;
        public static final int checkBox=0x7f080045;
        public static final int china_news=0x7f080028;
        public static final int close_admar=0x7f080050;
        public static final int confrim_psw=0x7f080021;
        public static final int content=0x7f080003;
        public static final int contentText=0x7f080047;
        public static final int credit=0x7f080042;
        public static final int curr_page=0x7f08000b;
        public static final int desc=0x7f08003d;
        public static final int fav=0x7f080039;
        public static final int gridView=0x7f080043;
        public static final int hor_scr_back=0x7f080023;
        public static final int hor_scr_forward=0x7f080031;
        public static final int horiz=0x7f080011;
        public static final int horiz1=0x7f080034;
        public static final int input=0x7f080007;
        public static final int item=0x7f080000;
        public static final int jr_news=0x7f080029;
        public static final int kj_news=0x7f08002f;
        public static final int lin=0x7f080024;
        public static final int linear=0x7f08004e;
        public static final int listview=0x7f080006;
        public static final int menu_layout=0x7f080035;
        public static final int menubutton=0x7f08004c;
        public static final int ming=0x7f08001d;
        public static final int name=0x7f080001;
        public static final int news_item_image=0x7f08003c;
        public static final int news_item_time=0x7f08003a;
        public static final int news_item_title=0x7f08003b;
        public static final int next=0x7f08000c;
        public static final int pic=0x7f080038;
        public static final int pic_lay=0x7f080014;
        public static final int pic_layout=0x7f08003f;
        public static final int pic_txt=0x7f080015;
        public static final int pre=0x7f08000a;
        public static final int pro_layout=0x7f080053;
        public static final int probar=0x7f080040;
        public static final int progress=0x7f080054;
        public static final int progressBar=0x7f080010;
        public static final int psw=0x7f080020;
        public static final int publishcomment_dialog_R1=0x7f080049;
        public static final int publishcomment_dialog_input=0x7f08004a;
        public static final int publishcomment_dialog_publish2=0x7f08004b;
        public static final int right_flag=0x7f080046;
        public static final int scrollLayout=0x7f08004d;
        public static final int send=0x7f080048;
        public static final int sh_news=0x7f08002d;
        public static final int ss_news=0x7f08002b;
        public static final int surname=0x7f08001f;
        public static final int surnametishi=0x7f08001e;
        public static final int textView=0x7f080005;
        public static final int time=0x7f080002;
        public static final int title=0x7f080041;
        public static final int today_news=0x7f080025;
        public static final int top=0x7f080004;
        public static final int tz_news=0x7f08002e;
        public static final int update=0x7f080032;
        public static final int update_time=0x7f080033;
        public static final int username=0x7f08001a;
        public static final int value=0x7f080044;
        public static final int video=0x7f080037;
        public static final int videoView=0x7f080052;
        public static final int video_lay=0x7f080016;
        public static final int video_layout=0x7f080051;
        public static final int video_txt=0x7f080017;
        public static final int webView=0x7f08000e;
        public static final int webView2=0x7f08000f;
        public static final int xing=0x7f08001c;
        public static final int xingming=0x7f08001b;
        public static final int zc_news=0x7f080030;
        public static final int zx_news=0x7f08002a;
    }
    public static final class layout {
        public static final int comment_item=0x7f030000;
        public static final int commtent=0x7f030001;
        public static final int detail=0x7f030002;
        public static final int download=0x7f030003;
        public static final int fav=0x7f030004;
        public static final int login_sina_view=0x7f030005;
        public static final int main=0x7f030006;
        public static final int menu=0x7f030007;
        public static final int news_item=0x7f030008;
        public static final int pic_item=0x7f030009;
        public static final int picdetail=0x7f03000a;
        public static final int piclist=0x7f03000b;
        public static final int setting=0x7f03000c;
        public static final int setting_item=0x7f03000d;
        public static final int sharetoweibo=0x7f03000e;
        public static final int simpleinput=0x7f03000f;
        public static final int top=0x7f030010;
        public static final int userguide=0x7f030011;
        public static final int video_item=0x7f030012;
        public static final int videolist=0x7f030013;
        public static final int videoplayer=0x7f030014;
        public static final int webview=0x7f030015;
        public static final int welcome=0x7f030016;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int errcode_cancel=0x7f060003;
        public static final int errcode_deny=0x7f060004;
        public static final int errcode_success=0x7f060002;
        public static final int errcode_unknown=0x7f060005;
        public static final int hello=0x7f060000;
    }
    public static final class style {
        public static final int activity_noTitle_activity=0x7f070001;
        public static final int customer=0x7f070000;
    }
}
