/*
 * Wraps one page of a typed item list together with paging metadata: the page index, the start
 * index, the item counts, the total pages, previous and next links, and an aggregate totals
 * object. Callers can test isComplete to see whether a next link remains. Each field except
 * upToDate has a void setter. Nothing in the class checks that the counts agree with the items
 * list, so a maintainer must not assume currentItemCount equals items.size().
 */
package com.seldavan.sdk.iparque.responses;

import com.seldavan.sdk.iparque.models.CollectionsTotalACO;

import java.util.List;

public class PaginationResponse<E> {

    private int currentItemCount;
    private List<E> items;
    private int itemsPerPage;
    private String nextLink;
    private int pageIndex;
    private String prevLink;
    private int startIndex;
    private int totalItems;
    private int totalPages;
    private CollectionsTotalACO totals;
    /**
     * This class has a getter for this flag but no setter, so it stays false unless written by
     * other means.
     */
    private boolean upToDate;
    
    /**
     * Treats a missing or empty next link as the last page: null or "" gives true, and "page=2"
     * gives false. The null test runs first, so a null link never reaches equals. A link made only
     * of spaces counts as not complete.
     */
    public boolean isComplete() {
        return (this.nextLink == null || this.nextLink.equals(""));
    }

    public int getCurrentItemCount() {
        return currentItemCount;
    }

    public List<E> getItems() {
        return items;
    }

    public int getItemsPerPage() {
        return itemsPerPage;
    }

    public String getNextLink() {
        return nextLink;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getPrevLink() {
        return prevLink;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public CollectionsTotalACO getTotals() {
        return totals;
    }

    public boolean isUpToDate() {
        return upToDate;
    }

    public void setCurrentItemCount(int currentItemCount) {
        this.currentItemCount = currentItemCount;
    }

    public void setItems(List<E> items) {
        this.items = items;
    }

    public void setItemsPerPage(int itemsPerPage) {
        this.itemsPerPage = itemsPerPage;
    }

    public void setNextLink(String nextLink) {
        this.nextLink = nextLink;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPrevLink(String prevLink) {
        this.prevLink = prevLink;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public void setTotals(CollectionsTotalACO totals) {
        this.totals = totals;
    }
    
}
