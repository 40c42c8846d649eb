package com.dranetor.reports.formatter.formatter.paginator;

import java.util.LinkedList;
import java.util.ListIterator;

import com.dranetor.reports.common.debug.Assertions;

/**
 * The <code>PageCache</code> is a LRU cache for pages. All the
 * pages are added through the <code>addPage</code> method. Through the
 * <code>getPage</code> method it is possible to get pages from the cache.
 *
 */
public class PageCache
{

  // max number of pages in the cache
  protected int maxNPagesInCache = 5;

  /**
   * A linkedlist for keeping track of the pages in the cache.
   */
  protected LinkedList cacheList = new LinkedList();

  /**
   * Keep a reference to the first page of the cache. This entry is never removed from
   * the cache.
   */
  protected PageCacheEntry firstPageEntry = null;

  /**
   * Keep a reference to the last page of the cache.
   */
  protected PageCacheEntry lastPageEntry = null;

  /**
   * Constructs a PageCache with a given maximum number of pages.
   */
  public PageCache(int maxNPagesInCache)
  {
    this.maxNPagesInCache = maxNPagesInCache;
    // The first and last pages are held outside cacheList, so the list keeps maxNPagesInCache - 2
    // entries. Below 3 there would be no room, so the value is asserted and clamped to 3.
    if (maxNPagesInCache < 3)
    {
      Assertions.check(false, "maxNPagesInCache < 3");
      this.maxNPagesInCache = 3;
    }
  }

  /**
   * Add a page to the cache.
   *
   * @param formattedPage A complete formatted page.
   */
  public void addPage(FormattedPage formattedPage)
  {

    if (formattedPage == null)
    {
      Assertions.check(false, "formattedPage == null");
      return;
    }
    int pageN = formattedPage.getPageNumber();
    Assertions.check((pageN > 0), "Failed Assert: pageN > 0");

    // Page 1 is held in firstPageEntry and never evicted. Later pages numbered 1 are added to that
    // same entry.
    if (pageN == 1)
    {
      if (firstPageEntry == null)
      {
        firstPageEntry = new PageCacheEntry(formattedPage);
      } else
      {
        firstPageEntry.addPage(formattedPage);
      }

    } else if (lastPageEntry != null && pageN <= lastPageEntry.getPageNumber())
    {

      if (lastPageEntry != null && pageN == lastPageEntry.getPageNumber())
      {
        lastPageEntry.addPage(formattedPage);

      } else
      {
        // Pages numbered below the last page go to the LRU list. If the number is already listed,
        // findEntry moves that entry to the front and the page is added to it.
        PageCacheEntry entry = findEntry(formattedPage.getPageNumber());
        if (entry != null)
        {
          entry.addPage(formattedPage);
        } else
        {
          PageCacheEntry newEntry = new PageCacheEntry(formattedPage);
          cacheList.addFirst(newEntry);

          // The tail is the least recently used entry. With a maximum of 5, the list keeps 3
          // entries, plus the first and last pages.
          if (cacheList.size() > maxNPagesInCache - 2)
          {
            cacheList.removeLast();
          }
        }
      }

    } else
    {
      PageCacheEntry oldLastEntry = lastPageEntry;
      lastPageEntry = new PageCacheEntry(formattedPage);

      // the oldLastEntry must be put in the list

      if (oldLastEntry != null && oldLastEntry.getPageNumber() < lastPageEntry.getPageNumber())
      {
        // findEntry also moves any hit to the front, but no hit is expected here.
        Assertions.check((findEntry(oldLastEntry.getPageNumber()) == null),
            "Failed Assert: findEntryInList (oldLastEntry.getPageNumber()) == null");
        cacheList.addFirst(oldLastEntry);
        if (cacheList.size() > maxNPagesInCache - 2)
        {
          cacheList.removeLast();
        }

      }

    }

  }

  /**
   * Find the entry with the given pageN in the list and move it to the front.
   *
   * @param pageN the page number to search for
   * @return the entry or null if the entry wasn't found.
   */
  private PageCacheEntry findEntry(int pageN)
  {
    // A linear scan. Moving a hit to the front is what keeps the list in LRU order for both
    // lookups and additions.
    PageCacheEntry entry;
    ListIterator iterator = cacheList.listIterator();
    while (iterator.hasNext())
    {
      entry = (PageCacheEntry)iterator.next();
      Assertions.check((entry != null));
      if (entry.getPageNumber() == pageN)
      {
        // The entry is removed through the iterator before re-inserting it, and the loop then
        // returns at once, so the iterator is not used after the list changes.
        iterator.remove();
        cacheList.addFirst(entry);
        return entry;
      }
    }
    return null;
  }

  /**
   * Return the first page with a given page number.
   *
   * @param verticalPageN the page number
   * @return the FormattedPage with the given number. Null if no page was found
   */
  public FormattedPage getPage(int verticalPageN)
  {
    return getPage(verticalPageN, 1);
  }

  /**
   * Return the page with a certain page and horizontal page number
   *
   * @param verticalPageN the absolute page number
   * @param horizontalPageN the horizontal page number
   * @return the FormattedPage at a specified location. Null if no page was found
   */
  public FormattedPage getPage(int verticalPageN, int horizontalPageN)
  {

    // Page numbers start at 1. Lower values assert and return null.
    if (verticalPageN < 1)
    {
      Assertions.check(false, "verticalPageN < 1");
      return null;
    }

    if (verticalPageN == 1)
    {
      if (firstPageEntry == null)
      {
        return null;
      } else
      {
        return firstPageEntry.getPage(horizontalPageN);
      }

    } else
    {

      // The last page is checked before the list, so looking it up does not reorder the list.
      if (lastPageEntry != null && verticalPageN == lastPageEntry.getPageNumber())
      {
        return lastPageEntry.getPage(horizontalPageN);

      } else
      {
        PageCacheEntry entry = findEntry(verticalPageN);
        if (entry != null)
        {
          return entry.getPage(horizontalPageN);
        } else
        {
          return null;
        }
      }

    }

  }

  /**
   * Clear the pagecache
   */
  public void clear()
  {
    // This is the only place the page-1 entry is dropped. maxNPagesInCache keeps its value.
    cacheList.clear();
    firstPageEntry = null;
    lastPageEntry = null;
  }

}
