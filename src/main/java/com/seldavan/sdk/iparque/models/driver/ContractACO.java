/*
 * Contract value used as an IACO, carrying a title, two URLs, acceptance text, an acceptance
 * deadline and date, and a list of legal agreements. The constructor sets every field and setters
 * allow later changes. Identity rests on id alone: equals and hashCode both use it, so two
 * instances with the same id match in sets and maps even when their other fields differ, and
 * toString yields the title for display.
 */
package com.seldavan.sdk.iparque.models.driver;

import com.seldavan.sdk.iparque.models.IACO;

import java.util.Date;
import java.util.List;

public class ContractACO implements IACO {

    protected int id;

    protected String title;

    protected String url;

    protected String urlAcceptanceDeadlineExpired;

    protected String acceptanceText;

    protected Date acceptanceDeadline;

    protected Date acceptanceDate;

    /**
     * Held by reference exactly as passed to the constructor or setter; no copy is made.
     */
    protected List<LegalAgreementACO> legalAgreements;

    public ContractACO(int id, String title, String url, String urlAcceptanceDeadlineExpired, String acceptanceText, Date acceptanceDeadline, Date acceptanceDate, List<LegalAgreementACO> legalAgreements) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.urlAcceptanceDeadlineExpired = urlAcceptanceDeadlineExpired;
        this.acceptanceText = acceptanceText;
        this.acceptanceDeadline = acceptanceDeadline;
        this.acceptanceDate = acceptanceDate;
        this.legalAgreements = legalAgreements;
    }


    /**
     * The argument is cast without a type check, so callers must compare only against ContractACO
     * instances; the result is true exactly when both ids are equal, e.g. id 7 against id 7.
     */
    @Override
    public boolean equals(Object o) {
        return ((ContractACO) o).getId() == id;
    }

    /**
     * Returning id keeps hashing consistent with equals: two contracts with id 7 land in the same
     * bucket and compare equal.
     */
    @Override
    public int hashCode() {
        return id;
    }

    public Date getAcceptanceDate() {
        return acceptanceDate;
    }

    public Date getAcceptanceDeadline() {
        return acceptanceDeadline;
    }

    public String getAcceptanceText() {
        return acceptanceText;
    }

    public int getId() {
        return id;
    }

    public List<LegalAgreementACO> getLegalAgreements() {
        return legalAgreements;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlAcceptanceDeadlineExpired() {
        return urlAcceptanceDeadlineExpired;
    }

    public void setAcceptanceDate(Date acceptanceDate) {
        this.acceptanceDate = acceptanceDate;
    }

    public void setAcceptanceDeadline(Date acceptanceDeadline) {
        this.acceptanceDeadline = acceptanceDeadline;
    }

    public void setAcceptanceText(String acceptanceText) {
        this.acceptanceText = acceptanceText;
    }

    /**
     * Changing id changes both equals and hashCode, so do not call this while the contract sits in
     * a HashSet or serves as a HashMap key.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setLegalAgreements(List<LegalAgreementACO> legalAgreements) {
        this.legalAgreements = legalAgreements;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlAcceptanceDeadlineExpired(String urlAcceptanceDeadlineExpired) {
        this.urlAcceptanceDeadlineExpired = urlAcceptanceDeadlineExpired;
    }

    @Override
    public String toString() {
        return title;
    }

}
