/*
 * Builds and sends SOAP requests for a set of remote operations and returns each reply as a plain
 * string. Each public method creates a SoapObject named after one operation and fills it from its
 * argument and from the SessionManager's stored entity, user and password. It then hands the
 * object to call with a SOAPAction of NAMESPACE, "#" and the operation name. call does the HTTP
 * exchange, keeps the string form of the reply's first property, and turns any exception into
 * SOAPServiceMessage.SERVER_ERROR. When the Settings flag is on, call also stores a timing record.
 * One shared instance holds the header list and the collaborators, so all requests use the same
 * headers.
 */
package com.seldavan.iparque.enforcer;

import android.content.Context;
import android.os.SystemClock;

import com.seldavan.iparque.enforcer.asynctasks.data.ICheckLicensePlateTaskData;
import com.seldavan.iparque.enforcer.asynctasks.data.ICollectionDetailsTaskData;
import com.seldavan.iparque.enforcer.asynctasks.data.ICompleteStreetTaskData;
import com.seldavan.iparque.enforcer.asynctasks.data.IDeleteCollectionTaskData;
import com.seldavan.iparque.enforcer.asynctasks.data.IIssueInfractionTaskData;
import com.seldavan.iparque.enforcer.asynctasks.data.IIssuedRecordsTaskData;
import com.seldavan.iparque.enforcer.asynctasks.data.ILoadTableTaskData;
import com.seldavan.iparque.enforcer.asynctasks.data.ILoginTaskData;
import com.seldavan.iparque.enforcer.asynctasks.data.IMarkMessageReadTaskData;
import com.seldavan.iparque.enforcer.asynctasks.data.IRatifyWarningTaskData;
import com.seldavan.iparque.enforcer.asynctasks.data.IRegisterLogoutReasonTaskData;
import com.seldavan.iparque.enforcer.asynctasks.data.IRegisterOccupationTaskData;
import com.seldavan.iparque.enforcer.asynctasks.data.ISaveCollectionTaskData;
import com.seldavan.iparque.enforcer.asynctasks.data.IStartStreetTaskData;
import com.seldavan.iparque.enforcer.asynctasks.data.IWarningTaskData;
import com.seldavan.iparque.enforcer.data.NetworkRequestInfoLog;
import com.seldavan.iparque.enforcer.datasources.NetworkRequestInformationDataSource;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SOAPService {

    /**
     * Serves both as the namespace of every SoapObject and as the prefix of every SOAPAction, so
     * changing it changes both parts of each request at once.
     */
    private static final String NAMESPACE = "datarede";
    /**
     * Passed to HttpTransportSE on every call as its timeout in milliseconds, so 20000 allows
     * twenty seconds before the exchange fails and call returns SERVER_ERROR.
     */
    private static final int TIMEOUT = 20000;
    /**
     * Created lazily by getInstance and then kept for the life of the process.
     */
    private static SOAPService mInstance;
    private final Settings mSettings;
    /**
     * Filled once in the constructor and passed to every call, so a header added here would go out
     * with all later requests, not just one.
     */
    private final ArrayList<HeaderProperty> headerProperties = new ArrayList<>();
    private SessionManager sessionManager;
    private NetworkRequestInformationDataSource mNetworkRequestInformationDataSource;

    /**
     * Private so that getInstance is the only way in. The three collaborators are built from the
     * context of the first getInstance call only.
     */
    private SOAPService(Context context) {
        sessionManager = new SessionManager(context);
        mSettings = new Settings(context);
        mNetworkRequestInformationDataSource = new NetworkRequestInformationDataSource(context);

        // The standard HTTP Connection: close header asks the server to end the connection after
        // each response instead of keeping it open for reuse.
        headerProperties.add(new HeaderProperty("Connection", "close"));
    }

    /**
     * Synchronized so two threads racing on the first call still create only one instance. The
     * context passed on later calls is ignored.
     */
    public static synchronized SOAPService getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SOAPService(context);
        }
        return mInstance;
    }

    /**
     * Sends one request and blocks until the reply, a failure or the timeout, so Android callers
     * must run it off the main thread. Exceptions from the exchange never reach the caller.
     * Instead the method returns SERVER_ERROR, so callers have to check the returned string rather
     * than catch anything.
     */
    private String call(SoapObject soapObject, String url) {
        // elapsedRealtime is monotonic, so the measured duration is not affected by wall-clock
        // changes. The formatted Calendar time only labels the log record.
        long start = SystemClock.elapsedRealtime();
        String startDate = DateFormatter.FORMAT.format(Calendar.getInstance().getTime());

        String res;
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.setOutputSoapObject(soapObject);

        // The endpoint is read from the SessionManager on every call, so a changed server address
        // takes effect on the next request without rebuilding the singleton.
        HttpTransportSE androidHttpTransport = new HttpTransportSE(sessionManager.getSOAPService(), TIMEOUT);

        try {
            androidHttpTransport.call(url, soapEnvelope, headerProperties);
            // If the body is not a SoapObject, the cast throws ClassCastException, which the catch
            // below turns into SERVER_ERROR.
            SoapObject response = (SoapObject) soapEnvelope.bodyIn;

            // Runs only after the body has been parsed into soapEnvelope, because the reply must
            // be read before the connection is closed.
            androidHttpTransport.getServiceConnection().disconnect();

            // Only the first child of the response is kept. For example, a reply whose first
            // property holds the text SUCCESS makes call return "SUCCESS", and any further
            // properties are dropped.
            res = response.getProperty(0).toString();
        } catch (Exception e) {
            // Covers timeouts, transport errors, parse errors and a missing first property alike.
            // Each one is reported to Crashlytics and replaced by the same SERVER_ERROR value.
            FirebaseCrashlytics.getInstance().recordException(e);
            res = SOAPServiceMessage.SERVER_ERROR;
        } finally {
            // Placed in finally so that failed and timed-out requests are recorded too, with the
            // time they took before failing.
            if (mSettings.isNetworkRequestInformationLogEnabled()) {
                long end = SystemClock.elapsedRealtime();
                long elapsedTimeMillis = end-start;
                String endDate = DateFormatter.FORMAT.format(Calendar.getInstance().getTime());

                // soapObject.getName() supplies the operation name, for example "login" or
                // "iniciarRua", so records can be grouped per operation.
                NetworkRequestInfoLog logMessage = new NetworkRequestInfoLog.NetworkRequestInfoLogBuilder()
                        .supervisor(sessionManager.getUser())
                        .method(soapObject.getName())
                        .startDate(startDate)
                        .endDate(endDate)
                        .elapsedTime(elapsedTimeMillis)
                        .createNetworkRequestInfoLog();
                mNetworkRequestInformationDataSource.insert(logMessage);
            }
        }

        return res;
    }

    /**
     * Sends the stored entity, user and password together with the app version and the GCM id from
     * the task data. The user goes under the key "name", unlike the "utilizador" key used by most
     * other operations. Property keys are sent as element names, so each method's keys must stay
     * exactly as the operation expects.
     */
    public String login(ILoginTaskData iLoginTaskData) {
        SoapObject request = new SoapObject(NAMESPACE, "login");
        request.addProperty("idConcessionaria", sessionManager.getEntity());
        request.addProperty("name", sessionManager.getUser());
        request.addProperty("pass", sessionManager.getPassword());
        request.addProperty("ver", iLoginTaskData.getVersion());
        request.addProperty("idGCM", iLoginTaskData.getGCMId());

        return call(request, NAMESPACE + "#login");
    }

    /**
     * Asks for one table, named by the caller, using the stored credentials.
     */
    public String loadTable(ILoadTableTaskData tableTaskData) {
        SoapObject request = new SoapObject(NAMESPACE, "loadTable");
        request.addProperty("tableName", tableTaskData.getTableName());
        request.addProperty("idConcessionaria", sessionManager.getEntity());
        request.addProperty("utilizador", sessionManager.getUser());
        request.addProperty("pass", sessionManager.getPassword());

        return call(request, NAMESPACE + "#loadTable");
    }

    /**
     * The battery value is sent as text with a percent sign appended, so 85 is sent as "85%".
     */
    public String startStreet(IStartStreetTaskData iStartStreetTaskData) {
        SoapObject request = new SoapObject(NAMESPACE, "iniciarRua");
        request.addProperty("idRota", iStartStreetTaskData.getRoute());
        request.addProperty("idRua", iStartStreetTaskData.getStreet());
        request.addProperty("sigla", iStartStreetTaskData.getCity());
        request.addProperty("idTestemunha", iStartStreetTaskData.getWitness());
        request.addProperty("idEstadoParcometro", iStartStreetTaskData.getParkingMeterState());
        // Concatenation with "%" turns the number into a string before it is added as a property.
        request.addProperty("bateria", iStartStreetTaskData.getBatteryPercentage() + "%");
        request.addProperty("idConcessionaria", sessionManager.getEntity());
        request.addProperty("utilizador", sessionManager.getUser());
        request.addProperty("pass", sessionManager.getPassword());
        request.addProperty("streetSectionEnforcementNumberingTypeId", iStartStreetTaskData.getStreetSectionEnforcementNumberingType());

        return call(request, NAMESPACE + "#iniciarRua");
    }

    /**
     * Only the start-street id from the task data and the stored credentials are sent.
     */
    public String completeStreet(ICompleteStreetTaskData iCompleteStreetTaskData) {
        SoapObject request = new SoapObject(NAMESPACE, "finalizarRua");
        request.addProperty("idInicioRua", iCompleteStreetTaskData.getStartStreetId());
        request.addProperty("idConcessionaria", sessionManager.getEntity());
        request.addProperty("utilizador", sessionManager.getUser());
        request.addProperty("pass", sessionManager.getPassword());

        return call(request, NAMESPACE + "#finalizarRua");
    }

    /**
     * Sends the plate, situation, street and start-street ids, the ticket times and the ticket
     * amount.
     */
    public String checkLicensePlate(ICheckLicensePlateTaskData iCheckLicensePlateTaskData) {
        SoapObject request = new SoapObject(NAMESPACE, "verificaSituacaoVeiculo");
        request.addProperty("matricula", iCheckLicensePlateTaskData.getLicensePlate());
        request.addProperty("idSituacao", iCheckLicensePlateTaskData.getInfraction());
        request.addProperty("idRua", iCheckLicensePlateTaskData.getStreet());
        request.addProperty("idOcupaa", iCheckLicensePlateTaskData.getStartStreetId());
        request.addProperty("idConcessionaria", sessionManager.getEntity());
        request.addProperty("utilizador", sessionManager.getUser());
        request.addProperty("pass", sessionManager.getPassword());
        request.addProperty("horaInicio", iCheckLicensePlateTaskData.getTicketStartTime());
        request.addProperty("horaFim", iCheckLicensePlateTaskData.getTicketEndTime());
        // Appending "" turns the amount into its Java string form, so the server receives text
        // rather than a typed number.
        request.addProperty("valorTicket", iCheckLicensePlateTaskData.getTicketAmount() + "");
        return call(request, NAMESPACE + "#verificaSituacaoVeiculo");
    }

    /**
     * Sends a spot range as separate begin and end values, the GPS JSON and a UUID from the task
     * data.
     */
    public String registerOccupation(IRegisterOccupationTaskData iRegisterOccupationTaskData) {
        SoapObject request = new SoapObject(NAMESPACE, "ocupadoSituacao");
        request.addProperty("lugar", iRegisterOccupationTaskData.getBeginSpot());
        request.addProperty("lugarF", iRegisterOccupationTaskData.getEndSpot());
        request.addProperty("observacoes", iRegisterOccupationTaskData.getObservations());
        request.addProperty("matricula", iRegisterOccupationTaskData.getLicensePlate());
        request.addProperty("sigla", iRegisterOccupationTaskData.getCity());
        request.addProperty("situacao", iRegisterOccupationTaskData.getInfraction());
        // The terminal field is always sent empty.
        request.addProperty("terminal", "");
        request.addProperty("id_ocupaa", iRegisterOccupationTaskData.getStartStreet());
        request.addProperty("idConcessionaria", sessionManager.getEntity());
        request.addProperty("utilizador", sessionManager.getUser());
        request.addProperty("pass", sessionManager.getPassword());
        request.addProperty("infoGPS", iRegisterOccupationTaskData.getLocationJson());
        request.addProperty("uuid", iRegisterOccupationTaskData.getUUID());

        return call(request, NAMESPACE + "#ocupadoSituacao");
    }

    /**
     * Sends the largest request in this class. Credentials go under "codigo" and "senha" instead
     * of "utilizador" and "pass".
     */
    public String issueInfraction(IIssueInfractionTaskData iIssueInfractionTaskData) {
        SoapObject request = new SoapObject(NAMESPACE, "formalizarAviso");
        request.addProperty("sigla", iIssueInfractionTaskData.getCity());
        request.addProperty("terminal", "");
        request.addProperty("matricula", iIssueInfractionTaskData.getLicensePlate());
        // tipo_mat, tipo_mul and idsImages are always sent as empty strings.
        request.addProperty("tipo_mat", "");
        request.addProperty("tipo_mul", "");
        request.addProperty("id_rua", iIssueInfractionTaskData.getStreet());
        request.addProperty("id_inicio_rua", iIssueInfractionTaskData.getStartStreet());
        request.addProperty("lugar", iIssueInfractionTaskData.getSpot());
        request.addProperty("observacoes", iIssueInfractionTaskData.getObservations());
        request.addProperty("observacoesInternas", iIssueInfractionTaskData.getInternalObservations());
        request.addProperty("idTalao", iIssueInfractionTaskData.getTicket());
        request.addProperty("id_situacao", iIssueInfractionTaskData.getInfraction());
        request.addProperty("nPorta", iIssueInfractionTaskData.getPortNumber());
        request.addProperty("idMarca", iIssueInfractionTaskData.getCarBrand());
        request.addProperty("idModelo", iIssueInfractionTaskData.getCarModel());
        request.addProperty("idCor", iIssueInfractionTaskData.getCarColor());
        request.addProperty("idsImages", "");
        // As in checkLicensePlate, the amount becomes a string by concatenation.
        request.addProperty("valorTalao", iIssueInfractionTaskData.getTicketAmount() + "");
        // The ticket language id is always sent as the integer 0, whatever the task data holds.
        request.addProperty("idiomaTalao", 0);
        request.addProperty("idLocalArruamento", iIssueInfractionTaskData.getStreetLayoutLocation());
        request.addProperty("idPais", iIssueInfractionTaskData.getCountry());
        request.addProperty("idCategoriaVeiculo", iIssueInfractionTaskData.getCarCategory());
        request.addProperty("idTipoVeiculo", iIssueInfractionTaskData.getCarType());
        request.addProperty("idConcessionaria", sessionManager.getEntity());
        request.addProperty("codigo", sessionManager.getUser());
        request.addProperty("senha", sessionManager.getPassword());
        request.addProperty("infoGPS", iIssueInfractionTaskData.getLocationJson());
        request.addProperty("uuid", iIssueInfractionTaskData.getUUID());
        request.addProperty("horaFimTalao", iIssueInfractionTaskData.getTicketEndTime());
        request.addProperty("identificadorTalao", iIssueInfractionTaskData.getTicketIdentifier());
        request.addProperty("removalId", iIssueInfractionTaskData.getRemovalId());

        return call(request, NAMESPACE + "#formalizarAviso");
    }

    /**
     * Sends the logout reason id and the battery level, formatted with "%" as in startStreet.
     */
    public String registerLogoutReason(IRegisterLogoutReasonTaskData iRegisterLogoutReasonTaskData) {
        SoapObject request = new SoapObject(NAMESPACE, "registaMotivoFimSessao");
        request.addProperty("idMotivoFimSessao", iRegisterLogoutReasonTaskData.getLogoutReason());
        request.addProperty("bateria", iRegisterLogoutReasonTaskData.getBatteryPercentage() + "%");
        request.addProperty("idConcessionaria", sessionManager.getEntity());
        request.addProperty("utilizador", sessionManager.getUser());
        request.addProperty("pass", sessionManager.getPassword());

        return call(request, NAMESPACE + "#registaMotivoFimSessao");
    }

    /**
     * Sends only the warning id and the stored credentials.
     */
    public String ratifyWarning(IRatifyWarningTaskData iRatifyWarningTaskData) {
        SoapObject request = new SoapObject(NAMESPACE, "ratificarAviso");
        request.addProperty("idAviso", iRatifyWarningTaskData.getWarning());
        request.addProperty("idConcessionaria", sessionManager.getEntity());
        request.addProperty("utilizador", sessionManager.getUser());
        request.addProperty("pass", sessionManager.getPassword());

        return call(request, NAMESPACE + "#ratificarAviso");
    }

    /**
     * This no-argument overload calls a different operation, registosEmitidosFiscal, than the
     * search overload below, and sends nothing but the credentials.
     */
    public String getIssuedRecords() {
        SoapObject request = new SoapObject(NAMESPACE, "registosEmitidosFiscal");
        request.addProperty("idConcessionaria", sessionManager.getEntity());
        request.addProperty("utilizador", sessionManager.getUser());
        request.addProperty("pass", sessionManager.getPassword());

        return call(request, NAMESPACE + "#registosEmitidosFiscal");
    }

    /**
     * Searches by plate, record number and a date range, all taken from the task data.
     */
    public String getIssuedRecords(IIssuedRecordsTaskData iIssuedRecordsTaskData) {
        SoapObject request = new SoapObject(NAMESPACE, "pesquisarRegistosEmitidos");
        request.addProperty("matricula", iIssuedRecordsTaskData.getLicensePlate());
        request.addProperty("idRegisto", iIssuedRecordsTaskData.getNumber());
        request.addProperty("dataInicioRegisto", iIssuedRecordsTaskData.getBeginDate());
        request.addProperty("dataFimRegisto", iIssuedRecordsTaskData.getEndDate());
        request.addProperty("idConcessionaria", sessionManager.getEntity());
        request.addProperty("utilizador", sessionManager.getUser());
        request.addProperty("pass", sessionManager.getPassword());

        return call(request, NAMESPACE + "#pesquisarRegistosEmitidos");
    }

    /**
     * Fetches one warning by id with the stored credentials.
     */
    public String getWarning(IWarningTaskData iWarningTaskData) {
        SoapObject request = new SoapObject(NAMESPACE, "retornaDadosAviso");
        request.addProperty("idAviso", iWarningTaskData.getWarningId());
        request.addProperty("idConcessionaria", sessionManager.getEntity());
        request.addProperty("utilizador", sessionManager.getUser());
        request.addProperty("pass", sessionManager.getPassword());

        return call(request, NAMESPACE + "#retornaDadosAviso");
    }

    /**
     * Asks for the collections list with the stored credentials only.
     */
    public String getCollections() {
        SoapObject request = new SoapObject(NAMESPACE, "recolhasRegistadasFiscal");
        request.addProperty("idConcessionaria", sessionManager.getEntity());
        request.addProperty("utilizador", sessionManager.getUser());
        request.addProperty("pass", sessionManager.getPassword());

        return call(request, NAMESPACE + "#recolhasRegistadasFiscal");
    }

    /**
     * Fetches one collection by id.
     */
    public String getCollection(ICollectionDetailsTaskData iCollectionDetailsTaskData) {
        SoapObject request = new SoapObject(NAMESPACE, "retornaDadosRecolha");
        request.addProperty("idRecolha", iCollectionDetailsTaskData.getId());
        request.addProperty("idConcessionaria", sessionManager.getEntity());
        request.addProperty("utilizador", sessionManager.getUser());
        request.addProperty("pass", sessionManager.getPassword());

        return call(request, NAMESPACE + "#retornaDadosRecolha");
    }

    /**
     * Sends the collection id, parking meter, amount, collect value, ticket and time totals, and
     * observations.
     */
    public String saveCollection(ISaveCollectionTaskData iSaveCollectionTaskData) {
        SoapObject request = new SoapObject(NAMESPACE, "guardarRecolha");
        request.addProperty("idRecolha", iSaveCollectionTaskData.getId());
        request.addProperty("parcometro", iSaveCollectionTaskData.getParkingMeter());
        // The amount goes through Utils.decimalToServerFormat, unlike the ticket amounts elsewhere
        // in this class, which are converted by plain string concatenation.
        request.addProperty("valor", Utils.decimalToServerFormat(iSaveCollectionTaskData.getAmount()));
        request.addProperty("coleta", iSaveCollectionTaskData.getCollect());
        request.addProperty("totalBilhetes", iSaveCollectionTaskData.getTotalTickets());
        request.addProperty("totalTempo", iSaveCollectionTaskData.getTotalTime());
        request.addProperty("observacoes", iSaveCollectionTaskData.getObservations());
        request.addProperty("idConcessionaria", sessionManager.getEntity());
        request.addProperty("utilizador", sessionManager.getUser());
        request.addProperty("pass", sessionManager.getPassword());

        return call(request, NAMESPACE + "#guardarRecolha");
    }

    /**
     * Sends only the collection id and the stored credentials.
     */
    public String deleteCollection(IDeleteCollectionTaskData iDeleteCollectionTaskData) {
        SoapObject request = new SoapObject(NAMESPACE, "eliminarRecolha");
        request.addProperty("idRecolha", iDeleteCollectionTaskData.getId());
        request.addProperty("idConcessionaria", sessionManager.getEntity());
        request.addProperty("utilizador", sessionManager.getUser());
        request.addProperty("pass", sessionManager.getPassword());

        return call(request, NAMESPACE + "#eliminarRecolha");
    }

    /**
     * From this method on, the password goes under the key "password" rather than "pass".
     */
    public String markMessageRead(IMarkMessageReadTaskData iMarkMessageReadTaskData) {
        SoapObject request = new SoapObject(NAMESPACE, "marcaMensagemLida");
        // The message is identified by the UUID held in the task data.
        request.addProperty("uuid", iMarkMessageReadTaskData.getUUID());
        request.addProperty("idConcessionaria", sessionManager.getEntity());
        request.addProperty("utilizador", sessionManager.getUser());
        request.addProperty("password", sessionManager.getPassword());

        return call(request, NAMESPACE + "#marcaMensagemLida");
    }

    /**
     * Asks for the infractions of all streets with the stored credentials.
     */
    public String getStreetsInfractions() {
        SoapObject request = new SoapObject(NAMESPACE, "retornaInfracoesRuas");
        request.addProperty("idConcessionaria", sessionManager.getEntity());
        request.addProperty("utilizador", sessionManager.getUser());
        request.addProperty("password", sessionManager.getPassword());

        return call(request, NAMESPACE + "#retornaInfracoesRuas");
    }

    /**
     * streetId is added as an int property, not as a string, so it is serialized as a typed value.
     */
    public String getStreetInfractions(int streetId) {
        SoapObject request = new SoapObject(NAMESPACE, "retornaInfracoesRua");
        request.addProperty("idRua", streetId);
        request.addProperty("idConcessionaria", sessionManager.getEntity());
        request.addProperty("utilizador", sessionManager.getUser());
        request.addProperty("password", sessionManager.getPassword());

        return call(request, NAMESPACE + "#retornaInfracoesRua");
    }

    /**
     * Uploads a JSON string tagged with the device identifier given as imei. The two methods below
     * have the same shape and differ only in the operation name.
     */
    public String logMemoryInformation(String imei, String json) {
        SoapObject request = new SoapObject(NAMESPACE, "logsMemoryInformation");
        request.addProperty("device", imei);
        request.addProperty("json", json);
        request.addProperty("idConcessionaria", sessionManager.getEntity());
        request.addProperty("utilizador", sessionManager.getUser());
        request.addProperty("password", sessionManager.getPassword());

        return call(request, NAMESPACE + "#logsMemoryInformation");
    }

    /**
     * Same shape as logMemoryInformation, under the logsNetworkInformation operation.
     */
    public String logNetworkInformation(String imei, String json) {
        SoapObject request = new SoapObject(NAMESPACE, "logsNetworkInformation");
        request.addProperty("device", imei);
        request.addProperty("json", json);
        request.addProperty("idConcessionaria", sessionManager.getEntity());
        request.addProperty("utilizador", sessionManager.getUser());
        request.addProperty("password", sessionManager.getPassword());

        return call(request, NAMESPACE + "#logsNetworkInformation");
    }

    /**
     * Same shape again, under the logsNetworkRequestsInformation operation. The JSON comes
     * entirely from the caller.
     */
    public String logNetworkRequestsInformation(String imei, String json) {
        SoapObject request = new SoapObject(NAMESPACE, "logsNetworkRequestsInformation");
        request.addProperty("device", imei);
        request.addProperty("json", json);
        request.addProperty("idConcessionaria", sessionManager.getEntity());
        request.addProperty("utilizador", sessionManager.getUser());
        request.addProperty("password", sessionManager.getPassword());

        return call(request, NAMESPACE + "#logsNetworkRequestsInformation");
    }

    /**
     * Uses a third key set for credentials, entityId, supervisor and password, which the methods
     * below also use.
     */
    public String setNotificationToken(String token) {
        SoapObject request = new SoapObject(NAMESPACE, "setNotificationToken");
        request.addProperty("entityId", sessionManager.getEntity());
        request.addProperty("supervisor", sessionManager.getUser());
        request.addProperty("password", sessionManager.getPassword());
        request.addProperty("token", token);

        return call(request, NAMESPACE + "#setNotificationToken");
    }

    /**
     * Sends the caller's locations string unchanged.
     */
    public String logLocations(String locations) {
        SoapObject request = new SoapObject(NAMESPACE, "logLocations");
        request.addProperty("entityId", sessionManager.getEntity());
        request.addProperty("supervisor", sessionManager.getUser());
        request.addProperty("password", sessionManager.getPassword());
        request.addProperty("locations", locations);

        return call(request, NAMESPACE + "#logLocations");
    }

    /**
     * Asks for the street sections list with the entityId and supervisor key set.
     */
    public String getStreetSectionsEnforcement() {
        SoapObject request = new SoapObject(NAMESPACE, "getStreetSectionsEnforcement");
        request.addProperty("entityId", sessionManager.getEntity());
        request.addProperty("supervisor", sessionManager.getUser());
        request.addProperty("password", sessionManager.getPassword());

        return call(request, NAMESPACE + "#getStreetSectionsEnforcement");
    }

    /**
     * Fetches one street section by its int id.
     */
    public String getStreetSectionEnforcement(int streetSectionEnforcementId) {
        SoapObject request = new SoapObject(NAMESPACE, "getStreetSectionEnforcement");
        request.addProperty("entityId", sessionManager.getEntity());
        request.addProperty("supervisor", sessionManager.getUser());
        request.addProperty("password", sessionManager.getPassword());
        request.addProperty("streetSectionEnforcementId", streetSectionEnforcementId);

        return call(request, NAMESPACE + "#getStreetSectionEnforcement");
    }

    /**
     * Sends both the section id and the new state id as int properties, next to the credentials.
     */
    public String updateStreetSectionEnforcement(int streetSectionEnforcementId, int streetSectionEnforcementStateId) {
        SoapObject request = new SoapObject(NAMESPACE, "updateStreetSectionEnforcement");
        request.addProperty("entityId", sessionManager.getEntity());
        request.addProperty("supervisor", sessionManager.getUser());
        request.addProperty("password", sessionManager.getPassword());
        request.addProperty("streetSectionEnforcementId", streetSectionEnforcementId);
        request.addProperty("streetSectionEnforcementStateId", streetSectionEnforcementStateId);

        return call(request, NAMESPACE + "#updateStreetSectionEnforcement");
    }
}
