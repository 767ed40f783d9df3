package com.teldarex.srtfileviewertranslator;

public final class R {

    public static final class anim {
        public static final int anima = 2130771980;

        private anim() {
        }
    }

    public static final class attr {
        public static final int backgroundColor = 2130903112;
        public static final int direction = 2130903417;
        public static final int labelBottomPadding = 2130903652;
        public static final int labelCenterPadding = 2130903653;
        public static final int labelTopPadding = 2130903655;
        public static final int num = 2130903906;
        public static final int numColor = 2130903907;
        public static final int numSize = 2130903908;
        public static final int numStyle = 2130903909;
        public static final int text = 2130904126;
        public static final int textColor = 2130904170;
        public static final int textSize = 2130904188;
        public static final int textStyle = 2130904190;

        private attr() {
        }
    }

    public static final class color {
        public static final int background = 2131034141;
        public static final int backround = 2131034146;
        public static final int black = 2131034147;
        public static final int other = 2131034850;
        public static final int pink = 2131034851;
        public static final int purple_200 = 2131034860;
        public static final int purple_500 = 2131034861;
        public static final int purple_700 = 2131034862;
        public static final int red = 2131034863;
        public static final int teal_200 = 2131034876;
        public static final int teal_700 = 2131034877;
        public static final int textcolor = 2131034878;
        public static final int white = 2131034881;

        private color() {
        }
    }

    public static final class drawable {
        public static final int a1 = 2131165225;
        public static final int a11 = 2131165226;
        public static final int a2 = 2131165227;
        public static final int a3 = 2131165228;
        public static final int a4 = 2131165229;
        public static final int a5 = 2131165230;
        public static final int a6 = 2131165231;
        public static final int adbloack = 2131165311;
        public static final int afrikaans = 2131165315;
        public static final int albanian = 2131165316;
        public static final int arabic = 2131165317;
        public static final int audio = 2131165318;
        public static final int back1 = 2131165321;
        public static final int back2 = 2131165322;
        public static final int bangla = 2131165323;
        public static final int belarusian = 2131165324;
        public static final int bulgarian = 2131165333;
        public static final int buttonshape = 2131165334;
        public static final int buttonshape2 = 2131165335;
        public static final int buttonshape3 = 2131165336;
        public static final int cash1 = 2131165337;
        public static final int catalan = 2131165338;
        public static final int chinese = 2131165339;
        public static final int croatian = 2131165359;
        public static final int czech = 2131165360;
        public static final int danish = 2131165361;
        public static final int dutch = 2131165367;
        public static final int editstyle = 2131165368;
        public static final int english = 2131165369;
        public static final int esperanto = 2131165370;
        public static final int estonian = 2131165371;
        public static final int finnish = 2131165372;
        public static final int fonticon = 2131165373;
        public static final int french = 2131165374;
        public static final int galician = 2131165375;
        public static final int georgian = 2131165376;
        public static final int german = 2131165377;
        public static final int greek = 2131165380;
        public static final int gujarati = 2131165381;
        public static final int haitian = 2131165382;
        public static final int hebrew = 2131165383;
        public static final int hindi = 2131165384;
        public static final int hungarian = 2131165385;
        public static final int ic_add_subtitle = 2131165386;
        public static final int ic_ads_btn = 2131165387;
        public static final int ic_baseline_access_time_24 = 2131165389;
        public static final int ic_baseline_arrow_back_24 = 2131165390;
        public static final int ic_baseline_arrow_downward_24 = 2131165391;
        public static final int ic_baseline_check_circle_24 = 2131165392;
        public static final int ic_baseline_close_24 = 2131165393;
        public static final int ic_baseline_cloud_download_24 = 2131165394;
        public static final int ic_baseline_content_copy_24 = 2131165395;
        public static final int ic_baseline_create_24 = 2131165396;
        public static final int ic_baseline_delete_24 = 2131165397;
        public static final int ic_baseline_done_all_24 = 2131165398;
        public static final int ic_baseline_downloading_24 = 2131165399;
        public static final int ic_baseline_dvr_24 = 2131165400;
        public static final int ic_baseline_edit_24 = 2131165401;
        public static final int ic_baseline_info_24 = 2131165402;
        public static final int ic_baseline_keyboard_voice_24 = 2131165403;
        public static final int ic_baseline_more_vert_24 = 2131165404;
        public static final int ic_baseline_play_circle_outline_24 = 2131165405;
        public static final int ic_baseline_playlist_add_24 = 2131165406;
        public static final int ic_baseline_save_alt_24 = 2131165407;
        public static final int ic_baseline_settings_24 = 2131165408;
        public static final int ic_baseline_share_24 = 2131165409;
        public static final int ic_baseline_text_snippet_24 = 2131165410;
        public static final int ic_baseline_translate_24 = 2131165411;
        public static final int ic_delete = 2131165420;
        public static final int ic_downloaing = 2131165421;
        public static final int ic_export = 2131165422;
        public static final int ic_file_download_black_24dp = 2131165423;
        public static final int ic_group = 2131165424;
        public static final int ic_group_1000004331 = 2131165425;
        public static final int ic_group_1000004773 = 2131165426;
        public static final int ic_group_1000005489 = 2131165427;
        public static final int ic_launcher_background = 2131165429;
        public static final int ic_launcher_foreground = 2131165430;
        public static final int ic_pause_circle_filled = 2131165438;
        public static final int ic_play_circle_filled = 2131165439;
        public static final int ic_srt = 2131165441;
        public static final int ic_srtss = 2131165442;
        public static final int ic_switch = 2131165443;
        public static final int ic_untitled = 2131165444;
        public static final int icelandic = 2131165445;
        public static final int icon = 2131165446;
        public static final int indonesian = 2131165447;
        public static final int irish = 2131165448;
        public static final int italian = 2131165449;
        public static final int japanese = 2131165450;
        public static final int kannada = 2131165451;
        public static final int korean = 2131165452;
        public static final int latvian = 2131165453;
        public static final int listicon = 2131165454;
        public static final int listshape = 2131165455;
        public static final int listtxticon = 2131165456;
        public static final int lithuanian = 2131165457;
        public static final int macedonian = 2131165469;
        public static final int maltese = 2131165470;
        public static final int maly = 2131165471;
        public static final int marathi = 2131165472;
        public static final int mic = 2131165483;
        public static final int noad = 2131165522;
        public static final int norwegian = 2131165523;
        public static final int ovalshape = 2131165538;
        public static final int ovalshape2 = 2131165539;
        public static final int pdflisticon = 2131165540;
        public static final int persain = 2131165541;
        public static final int polish = 2131165542;
        public static final int portuguese = 2131165543;
        public static final int rectanagleedit = 2131165544;
        public static final int romanian = 2131165545;
        public static final int russian = 2131165546;
        public static final int selector_circle_white = 2131165547;
        public static final int shapeedit = 2131165548;
        public static final int slovak = 2131165549;
        public static final int slovenian = 2131165550;
        public static final int spanish = 2131165551;
        public static final int spinnershape = 2131165552;
        public static final int swahili = 2131165553;
        public static final int swedish = 2131165554;
        public static final int tagalog = 2131165555;
        public static final int tamil = 2131165556;
        public static final int telugu = 2131165557;
        public static final int thai = 2131165559;
        public static final int turkish = 2131165562;
        public static final int ukrainian = 2131165563;
        public static final int urdu = 2131165564;
        public static final int video = 2131165565;
        public static final int videos = 2131165566;
        public static final int vietnamese = 2131165567;
        public static final int vtticon = 2131165568;
        public static final int welsh = 2131165569;
        public static final int whiteovalshape = 2131165570;

        private drawable() {
        }
    }

    public static final class id {
        public static final int a1 = 2131230734;
        public static final int a11 = 2131230735;
        public static final int a11ss = 2131230736;
        public static final int a2 = 2131230737;
        public static final int a22 = 2131230738;
        public static final int a22ddd = 2131230739;
        public static final int a3 = 2131230740;
        public static final int a33 = 2131230741;
        public static final int ad_view_container = 2131230798;
        public static final int addline = 2131230800;
        public static final int addlineline = 2131230801;
        public static final int adsfree = 2131230804;
        public static final int adslayout = 2131230805;
        public static final int adstxt = 2131230806;
        public static final int allfilelayout = 2131230811;
        public static final int allpdf = 2131230812;
        public static final int allvtt = 2131230813;
        public static final int back = 2131230827;
        public static final int banner_container = 2131230828;
        public static final int binlisting = 2131230834;
        public static final int bold = 2131230836;
        public static final int cancel = 2131230850;
        public static final int cancelsub = 2131230852;
        public static final int change = 2131230862;
        public static final int close = 2131230871;
        public static final int closeexit = 2131230872;
        public static final int control = 2131230883;
        public static final int convert = 2131230884;
        public static final int converted = 2131230885;
        public static final int convertlist = 2131230886;
        public static final int convertpdf = 2131230887;
        public static final int converttxt = 2131230888;
        public static final int copy = 2131230890;
        public static final int create = 2131230894;
        public static final int createbinlisting = 2131230895;
        public static final int createfilelayout = 2131230896;
        public static final int createla = 2131230897;
        public static final int createnofilefound = 2131230898;
        public static final int createnoicon = 2131230899;
        public static final int createprogress = 2131230900;
        public static final int createprogresslayout = 2131230901;
        public static final int createvtt = 2131230902;
        public static final int del_cancel = 2131230913;
        public static final int delete = 2131230914;
        public static final int detail1 = 2131230922;
        public static final int detail2 = 2131230923;
        public static final int detail3 = 2131230924;
        public static final int details = 2131230925;
        public static final int done = 2131230934;
        public static final int done1 = 2131230935;
        public static final int download = 2131230936;
        public static final int downloaded = 2131230937;
        public static final int downloadrecycle = 2131230938;
        public static final int edit = 2131230953;
        public static final int editbinlisting = 2131230955;
        public static final int editfilelayout = 2131230956;
        public static final int editnofilefound = 2131230957;
        public static final int editnoicon = 2131230958;
        public static final int editprogress = 2131230959;
        public static final int editprogresslayout = 2131230960;
        public static final int editvtt = 2131230961;
        public static final int ehour = 2131230962;
        public static final int eight = 2131230963;
        public static final int eightlayout = 2131230964;
        public static final int emilisecond = 2131230967;
        public static final int eminute = 2131230968;
        public static final int encode = 2131230969;
        public static final int endicon = 2131230972;
        public static final int endlayout = 2131230973;
        public static final int endtimetxt = 2131230974;
        public static final int esecond = 2131230977;
        public static final int etime = 2131230978;
        public static final int fast = 2131230983;
        public static final int first = 2131230988;
        public static final int flag = 2131230995;
        public static final int hour = 2131231017;
        public static final int icon = 2131231018;
        public static final int icon1 = 2131231019;
        public static final int icon2 = 2131231020;
        public static final int icon3 = 2131231021;
        public static final int ifno = 2131231025;
        public static final int ifno2 = 2131231026;
        public static final int info = 2131231033;
        public static final int italic = 2131231036;
        public static final int kk = 2131231040;
        public static final int lang_title = 2131231042;
        public static final int language = 2131231043;
        public static final int layout = 2131231044;
        public static final int layoutOne = 2131231045;
        public static final int layoutno = 2131231046;
        public static final int leftTop = 2131231049;
        public static final int linelist = 2131231055;
        public static final int linetxt = 2131231056;
        public static final int listlayout = 2131231059;
        public static final int low = 2131231061;
        public static final int medium = 2131231088;
        public static final int menu = 2131231089;
        public static final int milisecond = 2131231092;
        public static final int minute = 2131231094;
        public static final int more = 2131231101;
        public static final int moreapps = 2131231102;
        public static final int name = 2131231128;
        public static final int no = 2131231139;
        public static final int nofilefound = 2131231142;
        public static final int noicon = 2131231143;
        public static final int normal = 2131231145;
        public static final int notes = 2131231147;
        public static final int one = 2131231157;
        public static final int oneone444 = 2131231158;
        public static final int oneoness = 2131231159;
        public static final int open = 2131231160;
        public static final int option1 = 2131231161;
        public static final int option2 = 2131231162;
        public static final int option3 = 2131231163;
        public static final int optionlayout = 2131231164;
        public static final int path = 2131231175;
        public static final int pauseplay = 2131231177;
        public static final int pdf = 2131231178;
        public static final int permission = 2131231181;
        public static final int play = 2131231183;
        public static final int policy = 2131231184;
        public static final int price1 = 2131231188;
        public static final int price2 = 2131231189;
        public static final int price3 = 2131231190;
        public static final int progress = 2131231191;
        public static final int progresslayout = 2131231194;
        public static final int rate = 2131231196;
        public static final int rateus = 2131231197;
        public static final int rename = 2131231200;
        public static final int rightTop = 2131231206;
        public static final int save = 2131231211;
        public static final int scriptitem = 2131231217;
        public static final int scripttranslatoritem = 2131231218;
        public static final int scroll = 2131231219;
        public static final int second = 2131231248;
        public static final int serial = 2131231252;
        public static final int setting = 2131231253;
        public static final int seven = 2131231254;
        public static final int sevenlayout = 2131231255;
        public static final int share = 2131231256;
        public static final int six = 2131231264;
        public static final int six22 = 2131231265;
        public static final int sixlayout = 2131231266;
        public static final int size = 2131231267;
        public static final int sourceselection = 2131231276;
        public static final int speak = 2131231279;
        public static final int speaker = 2131231280;
        public static final int speedlayout = 2131231282;
        public static final int spinnerImg = 2131231283;
        public static final int spinnerTxt = 2131231284;
        public static final int starticon = 2131231299;
        public static final int startlayout = 2131231300;
        public static final int starttimetxt = 2131231301;
        public static final int stime = 2131231304;
        public static final int subtitle = 2131231309;
        public static final int subtitletxt = 2131231310;
        public static final int tab = 2131231312;
        public static final int targetselection = 2131231327;
        public static final int text = 2131231328;
        public static final int third = 2131231344;
        public static final int three = 2131231345;
        public static final int threethree = 2131231346;
        public static final int tickIcon = 2131231347;
        public static final int title = 2131231349;
        public static final int toolbar = 2131231353;
        public static final int tranlsatevtt = 2131231357;
        public static final int transbinlisting = 2131231358;
        public static final int transfilelayout = 2131231359;
        public static final int translate = 2131231367;
        public static final int translateButton = 2131231368;
        public static final int translation = 2131231369;
        public static final int transnofilefound = 2131231370;
        public static final int transnoicon = 2131231371;
        public static final int transprogress = 2131231372;
        public static final int transprogresslayout = 2131231373;
        public static final int two = 2131231375;
        public static final int twotwo = 2131231376;
        public static final int txt = 2131231377;
        public static final int txt1 = 2131231378;
        public static final int txt2 = 2131231379;
        public static final int txt3 = 2131231380;
        public static final int use = 2131231385;

        private id() {
        }
    }

    public static final class layout {
        public static final int closedialog = 2131427359;
        public static final int convertadapter = 2131427360;
        public static final int converted = 2131427361;
        public static final int create = 2131427362;
        public static final int createadapter = 2131427363;
        public static final int detailsdialog = 2131427380;
        public static final int dialog = 2131427381;
        public static final int downloaddialog = 2131427382;
        public static final int editdialog = 2131427383;
        public static final int editor = 2131427384;
        public static final int filenamedialog = 2131427385;
        public static final int langadapter = 2131427386;
        public static final int lineadddialaog = 2131427387;
        public static final int main = 2131427393;
        public static final int offlinemodel = 2131427447;
        public static final int offlinemodeladapter = 2131427448;
        public static final int payment = 2131427449;
        public static final int permission = 2131427450;
        public static final int play = 2131427451;
        public static final int progressdialog = 2131427452;
        public static final int renamedialog = 2131427453;
        public static final int scriptadapter = 2131427454;
        public static final int scripteditadapter = 2131427455;
        public static final int selectiondialog = 2131427459;
        public static final int settingdialog = 2131427460;
        public static final int speaking = 2131427461;
        public static final int splash = 2131427462;
        public static final int srtadapter = 2131427463;
        public static final int translateadapter = 2131427465;
        public static final int translationplay = 2131427466;
        public static final int translator = 2131427467;
        public static final int use = 2131427468;
        public static final int viewer = 2131427469;

        private layout() {
        }
    }

    public static final class menu {
        public static final int moremenu = 2131558400;
        public static final int srtmenu = 2131558401;
        public static final int srtoptionmenu = 2131558402;
        public static final int srtoptionmenu2 = 2131558403;
        public static final int translatemenu = 2131558404;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131623936;

        private mipmap() {
        }
    }

    public static final class raw {
        public static final int alllist = 2131755008;
        public static final int loading = 2131755011;
        public static final int progress = 2131755012;
        public static final int translator = 2131755014;

        private raw() {
        }
    }

    public static final class string {
        public static final int admobbanner = 2131820571;
        public static final int admobfirst = 2131820572;
        public static final int admobintrestial = 2131820573;
        public static final int adsopen = 2131820574;
        public static final int app_name = 2131820576;
        public static final int errormsg = 2131820616;
        public static final int fbanner = 2131820623;
        public static final int fintrestial = 2131820624;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme_Picker = 2131886089;
        public static final int Theme_Srt = 2131886698;
        public static final int roundedImageViewRounded = 2131887184;

        private style() {
        }
    }

    public static final class styleable {
        public static final int LabelTextView_backgroundColor = 0;
        public static final int LabelTextView_direction = 1;
        public static final int LabelTextView_labelBottomPadding = 2;
        public static final int LabelTextView_labelCenterPadding = 3;
        public static final int LabelTextView_labelTopPadding = 4;
        public static final int LabelTextView_num = 5;
        public static final int LabelTextView_numColor = 6;
        public static final int LabelTextView_numSize = 7;
        public static final int LabelTextView_numStyle = 8;
        public static final int LabelTextView_text = 9;
        public static final int LabelTextView_textColor = 10;
        public static final int LabelTextView_textSize = 11;
        public static final int LabelTextView_textStyle = 12;
        public static final int[] LabelTextView = {R.attr.backgroundColor, R.attr.direction, R.attr.labelBottomPadding, R.attr.labelCenterPadding, R.attr.labelTopPadding, R.attr.num, R.attr.numColor, R.attr.numSize, R.attr.numStyle, R.attr.text, R.attr.textColor, R.attr.textSize, R.attr.textStyle};

        private styleable() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2132017152;
        public static final int data_extraction_rules = 2132017154;
        public static final int network_security_config = 2132017157;
        public static final int provider_paths = 2132017158;

        private xml() {
        }
    }

    private R() {
    }
}
