/*
 * Declares the app's HTTP endpoints as a Retrofit interface. A working client comes from
 * retrofit.create(ApiService::class.java) on a Retrofit instance such as the one
 * ClientFactory.createClient builds. Each method only describes a request and returns an
 * unexecuted Call, which the caller runs with execute() or enqueue(). The common headers (uuid,
 * auth, hash_sum, version, language) are added by the client's interceptor, so only per-call
 * values are declared here. Typed results are parsed by the Gson converter, while ResponseBody
 * results give the caller the raw, unparsed body.
 */
package api

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

import tj.humo.transfer.data.remote.models.ItemNotifications
import tj.humo.transfer.data.remote.models.ItemPaymentModels
import tj.humo.transfer.data.remote.models.ItemResponseFaq
import tj.humo.transfer.data.remote.models.ItemTransactsList
import tj.humo.transfer.data.remote.models.ItemUserPhoneCheck
import tj.humo.transfer.data.remote.models.RequestAddPaymentModel
import tj.humo.transfer.data.remote.models.RequestContact
import tj.humo.transfer.data.remote.models.RequestSendFcmToken
import tj.humo.transfer.data.remote.models.RequestTransferLahza
import tj.humo.transfer.data.remote.models.RequestTransferLahzaUnknown
import tj.humo.transfer.data.remote.models.ResponsePrecheckLahza
import tj.humo.transfer.data.remote.models.ResponseSendFcmToken
import tj.humo.transfer.data.remote.models.ResponseTransferLahza
import tj.humo.transfer.data.remote.models.auth.RequestAuth
import tj.humo.transfer.data.remote.models.auth.RequestChangePinCode
import tj.humo.transfer.data.remote.models.auth.RequestCheckOtp
import tj.humo.transfer.data.remote.models.auth.RequestCheckPinCode
import tj.humo.transfer.data.remote.models.auth.RequestOtp
import tj.humo.transfer.data.remote.models.auth.ResponseAuth
import tj.humo.transfer.data.remote.models.auth.ResponseCheckOtp
import tj.humo.transfer.data.remote.models.cards.CardsResponse
import tj.humo.transfer.data.remote.models.cards.ItemCardStatement
import tj.humo.transfer.data.remote.models.cards.RequestAttachCard
import tj.humo.transfer.data.remote.models.cards.RequestChangeCardLabel
import tj.humo.transfer.data.remote.models.cards.RequestChangeCardStatus
import tj.humo.transfer.data.remote.models.cards.RequestChangePinCard
import tj.humo.transfer.data.remote.models.cards.RequestDetachCard
import tj.humo.transfer.data.remote.models.cards.RequestInfoCard
import tj.humo.transfer.data.remote.models.cards.RequestVerifySendSms
import tj.humo.transfer.data.remote.models.cards.ResponseAttachCard
import tj.humo.transfer.data.remote.models.cards.ResponseAttachOtherCard
import tj.humo.transfer.data.remote.models.cards.ResponseCardPan
import tj.humo.transfer.data.remote.models.cards.ResponseInfoCard
import tj.humo.transfer.data.remote.models.help.AdviceResponse
import tj.humo.transfer.data.remote.models.service.Category
import tj.humo.transfer.data.remote.models.service.PreCheckRequest
import tj.humo.transfer.data.remote.models.service.PreCheckResponse
import tj.humo.transfer.data.remote.models.service.ServiceInfoResponse
import tj.humo.transfer.data.remote.models.service.ServiceList
import tj.humo.transfer.data.remote.models.transfer.CountriesResponse
import tj.humo.transfer.data.remote.models.transfer.OperationType
import tj.humo.transfer.data.remote.models.transfer.RequestNeedToVerify
import tj.humo.transfer.data.remote.models.transfer.RequestTransfer
import tj.humo.transfer.data.remote.models.transfer.RequestTransferToRussia
import tj.humo.transfer.data.remote.models.transfer.ResponseCardsFeeRates
import tj.humo.transfer.data.remote.models.transfer.ResponsePrecheckTransfer
import tj.humo.transfer.data.remote.models.transfer.ResponseTransfer
import tj.humo.transfer.data.remote.models.transfer.TransferTypeResponse

/**
 * Paths have no leading slash, so Retrofit resolves each one relative to BaseUrl.BASE_URL and
 * keeps any path the base URL already ends with.
 */
interface ApiService {

    /**
     * The reply is a raw ResponseBody. The caller reads it and must close it, and string() can
     * consume it only once; the same holds for every ResponseBody endpoint below.
     */
    @POST("v1/otp")
    fun requestOtp(@Body phone: RequestOtp): Call<ResponseBody>

    @POST("v1/otp_check")
    fun checkOtp(@Body request: RequestCheckOtp): Call<ResponseCheckOtp>

    /**
     * The auth value passed here is sent as-is, because RequestHeaders.withHeaders only fills in
     * the stored token when the request carries no auth header of its own.
     */
    @POST("v1/registration")
    fun register(@Body request: RequestAuth, @Header("auth") auth: String): Call<ResponseAuth>

    /**
     * Same body type and auth-header rule as register; only the path differs.
     */
    @POST("v1/auth")
    fun authenticate(@Body request: RequestAuth, @Header("auth") auth: String): Call<ResponseAuth>

    /**
     * AuthInterceptor calls this synchronously after a 403. It passes "Auth19 " plus the saved
     * refresh token, or an empty string when none is saved, together with the device id. A 200
     * reply's tokens are saved and the original request is retried, while a 401 clears the tokens
     * and opens OtpActivity.
     */
    @POST("v1/refresh")
    fun refreshAuth(@Header("auth") auth: String, @Header("uuid") uuid: String): Call<ResponseAuth>

    /**
     * Retrofit URL-encodes path values and rejects a null one when the request is built, so
     * callers must supply a non-null phone despite the nullable type.
     */
    @GET("v1/phone_pre_check/{phone}")
    fun checkPhone(@Path("phone") phone: String?): Call<List<ItemUserPhoneCheck>>

    /**
     * Retrofit leaves a null search out of the query string, giving plain v1/help; "card" gives
     * v1/help?search=card.
     */
    @GET("v1/help")
    fun getHelp(@Query("search") search: String?): Call<List<ItemResponseFaq>>

    @POST("v1/user_contacts")
    fun uploadContacts(@Body body: List<RequestContact>): Call<ResponseBody>

    @GET("v1/receipt")
    fun getReceipt(@Query("transId") id: Long): Call<ResponseBody>

    @POST("v1/send_device_id")
    fun sendFcmToken(@Body body: RequestSendFcmToken): Call<ResponseSendFcmToken>

    @GET("v1/switch_notifications")
    fun switchNotifications(): Call<ResponseBody>

    @POST("v1/check_pin_code")
    fun checkPinCode(@Body request: RequestCheckPinCode): Call<ResponseBody>

    @POST("v1/change_pin_code")
    fun changePinCode(@Body request: RequestChangePinCode): Call<ResponseBody>

    /**
     * Paging is done through the offset path segment: offset 20 requests v1/get_notifications/20.
     * getTransactions below pages the same way.
     */
    @GET("v1/get_notifications/{offset}")
    fun getNotifications(@Path("offset") offset: Int): Call<List<ItemNotifications>>

    @GET("v1/transactslist/{offset}")
    fun getTransactions(@Path("offset") offset: Int): Call<List<ItemTransactsList>>

    @GET("v2/payment_type")
    fun getPaymentTypes(@Query("country_id") countryId: Int): Call<List<TransferTypeResponse>>

    /**
     * Both ids travel as query parameters: countryID 1 and transferType 2 give
     * v2/get_opertype_old?country_id=1&payment_type=2.
     */
    @GET("v2/get_opertype_old")
    fun getOperationType(@Query("country_id") countryID: Int, @Query("payment_type") transferType: Int): Call<OperationType>

    @GET("v1/service/categories")
    fun getServiceCategories(): Call<List<Category>>

    /**
     * The query is fixed inside the path string, so every call requests info_type=advice.
     */
    @GET("v2/user_info?info_type=advice")
    fun getAdvice(): Call<List<AdviceResponse>>

    @GET("v1/service/get_services_list/{service_id}")
    fun getServicesList(@Path("service_id") id: Int): Call<List<ServiceList>>

    @GET("v1/service/get_service_info/{service_id}")
    fun getServiceInfo(@Path("service_id") id: Long): Call<ServiceInfoResponse>

    @GET("v2/get_user_country")
    fun getUserCountry(): Call<CountriesResponse>

    /**
     * Retrofit sends the Boolean header as the text "true" or "false". The name is a path segment,
     * so characters such as spaces are encoded.
     */
    @GET("v1/service/search/{name}")
    fun searchServices(@Header("check") value: Boolean, @Path("name") description: String): Call<List<ServiceList>>

    /**
     * When the call goes through a client whose interceptor sets hash_sum with header(), the
     * interceptor's value is the one sent, because header() replaces this existing value.
     */
    @GET("v1/lahza/pre_check/{phone}")
    fun precheckLahza(@Path("phone") phone: String, @Header("hash_sum") hashSum: String): Call<ResponsePrecheckLahza>

    @POST("v1/lahza/transfer_by_phone_number")
    fun transferLahzaByPhone(@Body body: RequestTransferLahza): Call<ResponseTransferLahza>

    /**
     * This is a separate path from transferLahzaByPhone above, using an underscore instead of a
     * slash, and it takes its own request type. Both replies still parse as ResponseTransferLahza.
     */
    @POST("v1/lahza_transfer_by_phone_number")
    fun transferLahzaUnknown(@Body body: RequestTransferLahzaUnknown): Call<ResponseTransferLahza>

    @POST("v1/service/precheck")
    fun precheckService(@Body body: PreCheckRequest): Call<PreCheckResponse>

    @GET("v1/cards/list")
    fun getCards(): Call<CardsResponse>

    @GET("v1/cards/other/attach")
    fun getAttachOtherCard(): Call<ResponseAttachOtherCard>


    @GET("v1/cards/rates_and_fee/{operation_type}")
    fun getRatesAndFee(@Path("operation_type") operType: String): Call<ResponseCardsFeeRates>

    /**
     * Either query may be null and is then omitted, so getCountries(null, null) requests plain
     * v2/countries.
     */
    @GET("v2/countries")
    fun getCountries(@Query("sort") sort: String?, @Query("country_id") countryId: Int?): Call<List<CountriesResponse>>


    /**
     * The card_type segment selects the card kind while the body type stays the same. getCardPan,
     * detachCard, changeCardStatus, attachCard, sendCardSms and verifyCard follow this pattern.
     */
    @POST("v1/cards/{card_type}/info")
    fun getCardInfo(@Path("card_type") cardType: String, @Body body: RequestInfoCard): Call<ResponseInfoCard>


    @POST("v1/cards/{card_type}/pan")
    fun getCardPan(@Path("card_type") cardType: String, @Body body: RequestInfoCard): Call<ResponseCardPan>

    @GET("v1/cards/{card_type}/statement/{card_hash}")
    fun getCardStatement(@Path("card_type") cardType: String, @Path("card_hash") cardHash: String): Call<List<ItemCardStatement>>

    @POST("v1/cards/{card_type}/detach")
    fun detachCard(@Path("card_type") cardType: String, @Body body: RequestDetachCard): Call<ResponseBody>

    @POST("v1/cards/{card_type}/change_status")
    fun changeCardStatus(@Path("card_type") cardType: String, @Body body: RequestChangeCardStatus): Call<ResponseBody>


    /**
     * Path values are filled by name, not by argument order: precheckTransfer(phone = "p", type =
     * "t", serviceId = 7) requests v1/transfer_precheck_new/t/p/7.
     */
    @GET("v1/transfer_precheck_new/{type}/{account}/{service_id}")
    fun precheckTransfer(@Path("account") phone: String, @Path("type") type: String, @Path("service_id") serviceId: Long): Call<ResponsePrecheckTransfer>

    @POST("v1/cards/transfer/resend")
    fun resendVerifyCode(@Body request: RequestNeedToVerify): Call<ResponseBody>

    @POST("v1/cards/transfer/verify")
    fun verifyTransfer(@Body request: RequestNeedToVerify): Call<ResponseBody>


    @POST("v1/cards/transfer_to_russia")
    fun transferToRussia(@Body body: RequestTransferToRussia): Call<ResponseBody>

    @POST("v1/cards/other/transfer")
    fun transferOtherCard(@Body body: RequestTransfer): Call<ResponseTransfer>

    @POST("v1/cards/other/transfer_from_unknown")
    fun transferFromUnknownCard(@Body body: RequestTransfer): Call<ResponseTransfer>


    @POST("v1/cards/{card_type}/attach")
    fun attachCard(@Path("card_type") cardType: String, @Body body: RequestAttachCard): Call<ResponseAttachCard>

    @POST("v1/cards/change_label")
    fun changeCardLabel(@Body body: RequestChangeCardLabel): Call<ResponseBody>


    @POST("v1/cards/visa/changepin")
    fun changeVisaPin(@Body request: RequestChangePinCard): Call<ResponseBody>

    @POST("v1/cards/{card_type}/send_sms")
    fun sendCardSms(
        @Path("card_type") type: String,
        @Body body: RequestVerifySendSms
    ): Call<ResponseBody>

    /**
     * The body is declared as Any, so the Gson converter serializes whatever object is passed
     * according to its runtime class.
     */
    @POST("v1/cards/{card_type}/verify")
    fun verifyCard(@Path("card_type") cardType: String, @Body request: Any): Call<ResponseBody>


    @GET("v1/payment_model/get")
    fun getPaymentModels(): Call<List<ItemPaymentModels>>

    @GET("v1/payment_model/delete/{model_id}")
    fun deletePaymentModel(@Path("model_id") modelId: Long): Call<ResponseBody>

    @POST("v1/payment_model/add")
    fun addPaymentModel(@Body request: RequestAddPaymentModel): Call<ResponseBody>
}
