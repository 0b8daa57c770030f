package com.allevan.mx3ph;

public final class R {

    private R() {
    }

    public static final class color {
        public static final int black = 2131034145;
        public static final int colorAccent = 2131034159;
        public static final int colorNegative = 2131034160;
        public static final int colorPositive = 2131034161;
        public static final int colorPrimary = 2131034162;
        public static final int colorPrimaryDark = 2131034163;
        public static final int colorgray = 2131034171;
        public static final int color_dark_green = 2131034164;
        public static final int color_green = 2131034165;
        public static final int color_green_button = 2131034166;
        public static final int color_onprocess_green = 2131034167;
        public static final int color_red = 2131034168;
        public static final int color_second = 2131034169;
        public static final int color_warning = 2131034170;
        public static final int company_color = 2131034172;
        public static final int dark_brown = 2131034173;
        public static final int ic_launcher_background = 2131034222;
        public static final int label_color = 2131034223;
        public static final int light_brown = 2131034224;
        public static final int purple_200 = 2131034702;
        public static final int purple_500 = 2131034703;
        public static final int purple_700 = 2131034704;
        public static final int teal_200 = 2131034718;
        public static final int teal_700 = 2131034719;
        public static final int white = 2131034725;

        private color() {
        }
    }

    public static final class dimen {
        public static final int fab_margin = 2131099794;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int about_us = 2131165270;
        public static final int aboutus = 2131165271;
        public static final int address = 2131165272;
        public static final int arrow_next_32x32 = 2131165273;
        public static final int arrowdown_32x32 = 2131165274;
        public static final int arrowup_32x32 = 2131165275;
        public static final int badge_background = 2131165278;
        public static final int cart_32x32 = 2131165287;
        public static final int cart_white_32x32 = 2131165288;
        public static final int change_password = 2131165289;
        public static final int contact_us = 2131165290;
        public static final int customer_32x32 = 2131165291;
        public static final int dashboard = 2131165292;
        public static final int editextround = 2131165298;
        public static final int element = 2131165299;
        public static final int email = 2131165300;
        public static final int home = 2131165301;
        public static final int home_details = 2131165302;
        public static final int ic_launcher_foreground = 2131165305;
        public static final int logo = 2131165313;
        public static final int menu_white_32x32 = 2131165332;
        public static final int mx3_coin_ledger = 2131165343;
        public static final int news = 2131165345;
        public static final int nopreview = 2131165346;
        public static final int order_history = 2131165359;
        public static final int product_no_image = 2131165360;
        public static final int products = 2131165361;
        public static final int profile = 2131165362;
        public static final int profile_pic = 2131165363;
        public static final int ratedstar = 2131165364;
        public static final int ratedstarwhite = 2131165365;
        public static final int remove_32x32 = 2131165366;
        public static final int roundbutton = 2131165367;
        public static final int rounded_button_negative = 2131165368;
        public static final int rounded_button_positive = 2131165369;
        public static final int rounded_button_second = 2131165370;
        public static final int search_32x32 = 2131165371;
        public static final int settings = 2131165372;
        public static final int shop = 2131165373;
        public static final int sign_out = 2131165374;
        public static final int slider1 = 2131165375;
        public static final int spinner_border = 2131165376;
        public static final int videos = 2131165381;

        private drawable() {
        }
    }

    public static final class id {
        public static final int LoggedInLayout = 2131230725;
        public static final int LoggedOutLayout = 2131230726;
        public static final int btnAdd = 2131230822;
        public static final int btnAddToCart = 2131230823;
        public static final int btnCancel = 2131230824;
        public static final int btnCheckout = 2131230825;
        public static final int btnClearCart = 2131230826;
        public static final int btnClose = 2131230827;
        public static final int btnContinue = 2131230828;
        public static final int btnDeduct = 2131230829;
        public static final int btnOk = 2131230830;
        public static final int btnProceed = 2131230831;
        public static final int btnRegister = 2131230832;
        public static final int btnResetPassword = 2131230833;
        public static final int btnSave = 2131230834;
        public static final int btnSearch = 2131230835;
        public static final int btnSetPermanentPassword = 2131230836;
        public static final int btnSignIn = 2131230837;
        public static final int btnVerifyVoucher = 2131230838;
        public static final int cView = 2131230840;
        public static final int cardView = 2131230845;
        public static final int cardviewPOSCart = 2131230846;
        public static final int chkShowPassword = 2131230861;
        public static final int drawerLayout = 2131230913;
        public static final int etxtAddress = 2131230926;
        public static final int etxtCity = 2131230927;
        public static final int etxtConfirmPassword = 2131230928;
        public static final int etxtCurrentPassword = 2131230929;
        public static final int etxtEmailAddress = 2131230930;
        public static final int etxtFirstName = 2131230931;
        public static final int etxtLastName = 2131230932;
        public static final int etxtMX3CoinPayment = 2131230933;
        public static final int etxtMessage = 2131230934;
        public static final int etxtMiddleName = 2131230935;
        public static final int etxtMobileNo = 2131230936;
        public static final int etxtNewPassword = 2131230937;
        public static final int etxtPassword = 2131230938;
        public static final int etxtPreferredPassword = 2131230939;
        public static final int etxtQty = 2131230940;
        public static final int etxtSearch = 2131230941;
        public static final int etxtStateProvince = 2131230942;
        public static final int etxtTelNo = 2131230943;
        public static final int etxtUsername = 2131230944;
        public static final int etxtVoucherCode = 2131230945;
        public static final int etxtZipCode = 2131230946;
        public static final int expGroupTitle = 2131230948;
        public static final int expSubTitle = 2131230949;
        public static final int fragmentContainer = 2131230962;
        public static final int imgArrow = 2131230987;
        public static final int imgCustomer = 2131230988;
        public static final int imgCustomerInfoEdit = 2131230989;
        public static final int imgDelete = 2131230990;
        public static final int imgDeliveryAddressEdit = 2131230991;
        public static final int imgHomeDetail = 2131230992;
        public static final int imgIcon = 2131230993;
        public static final int imgLogo = 2131230994;
        public static final int imgMenuCart = 2131230995;
        public static final int imgNews = 2131230996;
        public static final int imgOurProducts = 2131230997;
        public static final int imgProduct = 2131230998;
        public static final int imgRate = 2131230999;
        public static final int imgSliderView = 2131231000;
        public static final int imgViewDetails = 2131231001;
        public static final int lnrContainer = 2131231026;
        public static final int lnrLayout = 2131231027;
        public static final int lnrMX3Coin = 2131231028;
        public static final int lnrMX3CoinPayment = 2131231029;
        public static final int lnrMX3Coins = 2131231030;
        public static final int lnrNews = 2131231031;
        public static final int lnrOrder = 2131231032;
        public static final int lnrProduct = 2131231033;
        public static final int lnrproduct = 2131231034;
        public static final int lstSearchList = 2131231035;
        public static final int mnuCart = 2131231062;
        public static final int nav1 = 2131231094;
        public static final int nav2 = 2131231095;
        public static final int navHeaderLayout = 2131231096;
        public static final int navList = 2131231097;
        public static final int navSettings = 2131231098;
        public static final int nav_aboutus = 2131231099;
        public static final int nav_account = 2131231100;
        public static final int nav_changepassword = 2131231101;
        public static final int nav_contactus = 2131231102;
        public static final int nav_home = 2131231104;
        public static final int nav_info = 2131231106;
        public static final int nav_mx3_coin_history = 2131231107;
        public static final int nav_myaddress = 2131231108;
        public static final int nav_mydashboard = 2131231109;
        public static final int nav_myprofile = 2131231110;
        public static final int nav_news = 2131231111;
        public static final int nav_puchase_history = 2131231112;
        public static final int nav_shop = 2131231113;
        public static final int nav_signout = 2131231114;
        public static final int recyclerView = 2131231159;
        public static final int scrollView = 2131231178;
        public static final int scrollViewList = 2131231179;
        public static final int toolbarMain = 2131231272;
        public static final int txtAccountInfo = 2131231285;
        public static final int txtAdditionalInfo = 2131231286;
        public static final int txtAmount = 2131231287;
        public static final int txtAvailableMX3Coins = 2131231288;
        public static final int txtBrand = 2131231289;
        public static final int txtCancelledOrder = 2131231290;
        public static final int txtCartCountBadge = 2131231291;
        public static final int txtCategory = 2131231292;
        public static final int txtCityProvince = 2131231293;
        public static final int txtCitySearch = 2131231294;
        public static final int txtCode = 2131231295;
        public static final int txtConfirmPassword = 2131231296;
        public static final int txtContactInfo = 2131231297;
        public static final int txtContinueAsGuest = 2131231298;
        public static final int txtCountrySearch = 2131231299;
        public static final int txtCustomerAddress = 2131231300;
        public static final int txtCustomerName = 2131231301;
        public static final int txtDateTime = 2131231302;
        public static final int txtDeliveredOrder = 2131231303;
        public static final int txtDescription = 2131231304;
        public static final int txtEmailAddress = 2131231305;
        public static final int txtFirstName = 2131231306;
        public static final int txtForgotPassword = 2131231307;
        public static final int txtHeader = 2131231308;
        public static final int txtLastName = 2131231309;
        public static final int txtMX3CoinBalance = 2131231310;
        public static final int txtMX3CoinPayment = 2131231311;
        public static final int txtMX3CoinsPayment = 2131231312;
        public static final int txtMessage = 2131231313;
        public static final int txtMiddleName = 2131231314;
        public static final int txtMobileNo = 2131231315;
        public static final int txtModeOfPayment = 2131231316;
        public static final int txtNewsTitle = 2131231317;
        public static final int txtOnProcessOrder = 2131231318;
        public static final int txtOrderDateTime = 2131231319;
        public static final int txtOrderID = 2131231320;
        public static final int txtOrderInfo = 2131231321;
        public static final int txtOrderItemID = 2131231322;
        public static final int txtOrderNo = 2131231323;
        public static final int txtOrigPrice = 2131231324;
        public static final int txtPaymentOptionSearch = 2131231325;
        public static final int txtPersonalInfo = 2131231326;
        public static final int txtPostedBy = 2131231327;
        public static final int txtPostedDateTime = 2131231328;
        public static final int txtPreferredPassword = 2131231329;
        public static final int txtPrice = 2131231330;
        public static final int txtProductCode = 2131231331;
        public static final int txtProductName = 2131231332;
        public static final int txtQty = 2131231333;
        public static final int txtQtyPrice = 2131231334;
        public static final int txtReferralLink = 2131231335;
        public static final int txtRegister = 2131231336;
        public static final int txtSearchHere = 2131231337;
        public static final int txtShipingCharges = 2131231338;
        public static final int txtShipper = 2131231339;
        public static final int txtShippingCharges = 2131231340;
        public static final int txtShippingSearch = 2131231341;
        public static final int txtShortContent = 2131231342;
        public static final int txtSignIn = 2131231343;
        public static final int txtSignOut = 2131231344;
        public static final int txtSourceTrans = 2131231345;
        public static final int txtStatus = 2131231346;
        public static final int txtStreetAddress = 2131231347;
        public static final int txtSubTotal = 2131231348;
        public static final int txtTelNo = 2131231349;
        public static final int txtTotal = 2131231350;
        public static final int txtTotalAmountDue = 2131231351;
        public static final int txtTotalAmountDueLabel = 2131231352;
        public static final int txtTotalGrossLabel = 2131231353;
        public static final int txtTrackingNo = 2131231354;
        public static final int txtVoucherAmount = 2131231355;
        public static final int txtWelcome = 2131231356;
        public static final int txtZipCodeCountry = 2131231357;
        public static final int viewPagerContainer = 2131231364;
        public static final int viewPagerSlider = 2131231365;
        public static final int vwSeparator = 2131231373;
        public static final int wvView = 2131231380;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_home = 2131427356;
        public static final int cart = 2131427357;
        public static final int cart_footer = 2131427358;
        public static final int cart_layout = 2131427359;
        public static final int cart_set_qty = 2131427360;
        public static final int checkout_customer_address = 2131427361;
        public static final int checkout_customer_info = 2131427362;
        public static final int dialog_search_spinner = 2131427379;
        public static final int featured_product = 2131427380;
        public static final int featured_product_slide = 2131427381;
        public static final int fragment_about_us = 2131427382;
        public static final int fragment_address_book = 2131427383;
        public static final int fragment_cart = 2131427384;
        public static final int fragment_change_password = 2131427385;
        public static final int fragment_checkout = 2131427386;
        public static final int fragment_checkout_paynamics = 2131427387;
        public static final int fragment_contact_us = 2131427388;
        public static final int fragment_dashboard = 2131427389;
        public static final int fragment_forgot_password = 2131427390;
        public static final int fragment_home = 2131427391;
        public static final int fragment_mx3_history = 2131427392;
        public static final int fragment_my_purchases = 2131427393;
        public static final int fragment_news = 2131427394;
        public static final int fragment_news_info = 2131427395;
        public static final int fragment_order_info = 2131427396;
        public static final int fragment_product_info = 2131427397;
        public static final int fragment_profile = 2131427398;
        public static final int fragment_register = 2131427399;
        public static final int fragment_set_permanent_password = 2131427400;
        public static final int fragment_shop = 2131427401;
        public static final int fragment_sign_in = 2131427402;
        public static final int header_text = 2131427403;
        public static final int home_details = 2131427404;
        public static final int home_slider = 2131427405;
        public static final int home_slider_slides = 2131427406;
        public static final int mx3_coin_history = 2131427453;
        public static final int my_purchases = 2131427454;
        public static final int nav_group = 2131427455;
        public static final int nav_header = 2131427456;
        public static final int nav_sub_menu = 2131427457;
        public static final int news = 2131427458;
        public static final int no_record_found = 2131427459;
        public static final int order_info_detail = 2131427475;
        public static final int order_info_footer = 2131427476;
        public static final int order_info_item = 2131427477;
        public static final int product = 2131427478;
        public static final int product_details = 2131427479;
        public static final int shop_header = 2131427483;

        private layout() {
        }
    }

    public static final class menu {
        public static final int nav_menu = 2131492866;
        public static final int toolbar_menu = 2131492867;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558400;
        public static final int ic_launcher_foreground = 2131558401;
        public static final int ic_launcher_round = 2131558402;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int about_us = 2131689499;
        public static final int app_name = 2131689501;
        public static final int cart = 2131689505;
        public static final int change_password = 2131689506;
        public static final int checkout = 2131689510;
        public static final int clear_cart = 2131689512;
        public static final int contact_us = 2131689514;
        public static final int continue_as_guest = 2131689515;
        public static final int continue_shopping = 2131689516;
        public static final int forgot_password = 2131689521;
        public static final int hello_blank_fragment = 2131689522;
        public static final int home = 2131689524;
        public static final int mx3_coin_history = 2131689608;
        public static final int my_address_book = 2131689609;
        public static final int my_dashboard = 2131689610;
        public static final int my_profile = 2131689611;
        public static final int my_purchase_info = 2131689612;
        public static final int my_purchases = 2131689613;
        public static final int navigation_drawer_close = 2131689616;
        public static final int navigation_drawer_open = 2131689617;
        public static final int news = 2131689618;
        public static final int order_info = 2131689619;
        public static final int product_details = 2131689625;
        public static final int register = 2131689626;
        public static final int set_permanent_password = 2131689628;
        public static final int shop = 2131689629;
        public static final int signin = 2131689630;
        public static final int signout = 2131689631;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2131755016;
        public static final int AppTheme_NoActionbar = 2131755017;
        public static final int Theme_MX3PH = 2131755515;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2131886080;
        public static final int data_extraction_rules = 2131886081;

        private xml() {
        }
    }
}
