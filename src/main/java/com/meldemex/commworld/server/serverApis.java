package com.meldemex.commworld.server;

/**
 * Every endpoint is BASE_API with a service method name appended. BASE_API ends with a slash, so
 * appended names must not start with one. The server's address is read once, when this class is
 * loaded, from the system property SERVER_PROPERTY; without it the app uses DEFAULT_SERVER.
 */
public class serverApis {

    /**** REST API Defined here *******************/

    public static final String SERVER_PROPERTY = "commworld.server";
    public static final String DEFAULT_SERVER = "https://www.service-host.example/app/";
    private static final String SERVER = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);

    ///// Base APi
    public static final String BASE_API = SERVER + "Service.svc/";
    /**
     * IMAGE_BASE_API leaves out the "Service.svc/" segment, so image paths resolve against the app
     * root. Both come from the one server setting.
     */
    public static final String IMAGE_BASE_API = SERVER;
    public static final String VALIDATE_MOBILE_API = BASE_API + "validatemobile";         /**** Validate Mobile ************/
    /**
     * Constant names and path names do not always agree. This one calls UpdateOTP, so search by
     * the path text when tracing a server method.
     */
    public static final String RESEND_CUSTOMER_OTP = BASE_API + "UpdateOTP";              /**** Resend Customer OTP ****************/
    public static final String SAVE_CUSTOMER_API = BASE_API + "SaveCustomer";             /**** Save Customer ******************/
    public static final String UPDATE_CUSTOMER_PROFILE_API = BASE_API + "UpdateCustomer"; /**** Update Customer Profile ******************/
    public static final String GET_ENQUIRYDETAIL_API = BASE_API + "GetEnquiryDetail";     /**** Get Enquiry detail ****************/
    public static final String GET_SERVICE_HISTORY_API =  BASE_API + "GetServiceHistory"; /**** Get Service History ****************/
    public static final String GET_CONTRACT_WARRANTY_API =  BASE_API + "GetContractWarranty"; /**** Get Contract warranty list ****************/
    public static final String GET_ENQUIRYFOLLOWUPS_API = BASE_API + "GetEnquiryFollowups"; /**** Get Enquiry Followup ********************/
    public static final String GET__ENQUIRY_MASTERS_API = BASE_API + "GetEnquiryMasters";  /**** Get Enquiry Masters and values ******/
    public static final String SAVE_ENQUIRY_FOLLOWUP_API = BASE_API + "SaveEnquiryFollowup"; /*** Save Enquiry Follow up          **/
    /**
     * The path text after BASE_API must match the server method name character for character,
     * including case and spelling, so copy it exactly rather than retyping it.
     */
    public static final String SEARCH_CUSTOMER =  BASE_API + "SeachCustomersLike"; /*** Search customers         **/
    public static final String GET_ATTENDANCE_DETAIL_API =  BASE_API + "AttendanceDetails"; /*** Get Attendance details   */
    public static final String SAVE_ATTENDANCE_API = BASE_API + "SaveEmpAttendance";      /*** Save Attendance    ************************** */
    public static final String SAVE_FEEDBACK = BASE_API + "SaveFeedback";      /*** Save Customer Feedback    ************************** */
    public static final String GET_PRODUCT_CATALOGS = BASE_API + "GetProductCatalogsByCategory";     /*** Get product catalog list value   ************************** */
    /**
     * The _API suffix here means tracking for all employees, while GET_EMPLOYEE_LOCATION on the
     * next line is for a single employee. The two names are easy to swap by mistake.
     */
    public static final String GET_EMPLOYEE_LOCATION_API = BASE_API + "GetAllEmployeesTracking";     /*** Get Employee current location value   ************************** */
    public static final String GET_EMPLOYEE_LOCATION = BASE_API + "GetEmployeeTracking";     /*** Get Single Employee current location value   ************************** */
    public static final String GET_EMPLOYEE_LEAVE = BASE_API + "GetEmployeeLeave";     /*** Get Employee Leave list  ************************** */
    public static final String SAVE_EMPLOYEE_LEAVE = BASE_API + "SaveEmpLeave";     /*** Save Employee Leave  ************************** */
    public static final String GET_EMPLOYEE_LOCATION_HISTORY = BASE_API + "GetEmployeeAllGPSPoints";     /*** Get single employee gps history value   ************************** */
    public static final String GET_PRODUCT_CATEGORY = BASE_API + "GetProductCategory";     /*** Get product categories    ************************** */
    public static final String GET_EXPENSE_LIST = BASE_API + "GetExpenses";     /*** Get All expense list    ************************** */
    public static final String GET_EXPENSE_TYPE = BASE_API + "GetExpenseTypes";     /*** Get All expense type    ************************** */
    public static final String SAVE_METER_READING_API =  BASE_API + "SaveMeterReading";          /****    Save Meter Reading    ********************/
    public static final String SAVE_IMAGE_API = BASE_API + "SaveImage";      /*** Upload Image save to server ************************** */
    public static final String SAVE_ORDER_API = BASE_API + "SaveOrder";      /*** Save Order ************************** */
    public static final String SAVE_EXPENSE = BASE_API + "SaveExpense";      /*** Save Expense ************************** */
    public static final String UPDATE_STATUS_API = BASE_API + "UpdateStatus";      /*** Update status ************************** */
    public static final String UPDATE_EMPLOYEE_LOCATION_API = BASE_API + "UpdateTracking";      /*** Update Employee Location ************************** */

    ////  Complaints BASE URL
    public static final String BOOK_COMPLAIN_API = BASE_API + "BookComplaint";      /*** Book New Complaint ************************** */
    public static final String UPDATE_COMPLAINT_API = BASE_API + "UpdateComplaint";      /*** Update Complaint ************************** */
    public static final String GET_ALL_AMC_PLANS_API = BASE_API + "GetAllAMCPlans";      /*** Get All AMC Plans ************************** */
    public static final String SEARCHENQUIRY_API = BASE_API + "SearchEnquiry";  /*** Search Enquiry********************/

    ////   Master Base URL
    public static final String GET_ALL_STATE_API = BASE_API + "GetAllState";      // Get All state list
    public static final String GET_ALL_OFFERS_API = BASE_API + "GetAllOffers";      // Get All Offers list
    public static final String GET_ALL_CITY_API = BASE_API + "GetAllCity";      // Get All City list
    /**
     * The lowercase letter in this method name is part of the path the server expects.
     */
    public static final String GET_ALL_AREA_API = BASE_API + "GetAllarea";      // Get All area list
    public static final String GET_ALL_SPARE_PARTS_API = BASE_API + "GetAllSpareparts";      // Get All Spare parts list
    public static final String GET_CUSTOMER_SPARE_PARTS_API = BASE_API + "GetAllSparepartsforCustomer";      // Get Customer Spare parts list
    public static final String GET_NOTIFICATION_API = BASE_API + "GetAlerts";      // Get Notification list
    /**
     * CONTACT_API calls GetOwnerDetail, so the constant name does not reveal the server method.
     */
    public static final String CONTACT_API = BASE_API + "GetOwnerDetail";      // Get Owner detail
    public static final String BOOK_COMPLAIN_MASTER_API = BASE_API + "GetComplaintMasters";      // Get All book complaint Master Value
    public static final String GET_CITY_BY_STATE_API = BASE_API + "GetAllCityByState";      // Get City list by state
    public static final String GET_AREA_BY_CITY_AND_STATE_API = BASE_API + "GetAllAreaByStateAndCity";      // Get All Area with state and city
    public static final String GET_COMPLAIN_API = BASE_API + "GetComplaintList";      // Get Complaint list
    public static final String GET_PROBLEM_BY_CATEGORY = BASE_API + "GetProblemsByCategory";      // Get Problem by category
    public static final String GET_PINECODE_BY_AREA_API = BASE_API + "GetPincode";     //  Get Pin Code by Area
    public static final String GET_MODEL_BY_ID = BASE_API + "GetModelsById";     //  Get Models by Id
    public static final String GET_TECHNICIAN_BY_PROBLEM = BASE_API + "GetTechniciansByProblem";     //  Get All technician by problem
    public static final String GET_TECHNICIAN = BASE_API + "GetAllTechnicians";     //  Get All technician
    public static final String CHECK_EMPLOYEE_ON_LEAVE = BASE_API + "CheckEmpOnLeave";     //  Check Employee is on leave or not
    public static final String GET_TECHNICIAN_METER_STATUS = BASE_API + "MeterStatus";     //  Get technician meter status
}
