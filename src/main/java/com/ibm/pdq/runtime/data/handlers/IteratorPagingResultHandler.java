package com.ibm.pdq.runtime.data.handlers;

import com.ibm.pdq.runtime.ResultIterator;
import com.ibm.pdq.runtime.exception.DataRuntimeException;
import com.ibm.pdq.runtime.handlers.RowHandler;

import java.sql.ResultSet;

/**
 * This class allows for the use of paging with an iterator returned from
 * a query call.
 *
 * @param <T> the row object type
 */
public class IteratorPagingResultHandler<T> extends IteratorResultHandler <T>{
	/**
	 * Both bounds are 1-based row numbers and both are inclusive.
	 */
	private int absoluteStartingRow_;
	private int absoluteEndingRow_;
	
	/**
	 * This constructor is used when paging is desired and the rows need to be
	 * mapped into objects using a RowHandler.
	 * 
	 * @param pageNumber the page number for which rows should be returned. Must be at least 1
	 * @param pageSize the page size to return. Must be at least 1
	 * @param singleRowHandler the RowHandler to use for handling single rows
	 */
	public IteratorPagingResultHandler(int pageNumber, int pageSize, RowHandler<T> singleRowHandler) {
	    // super must come first in a constructor, so the bounds are computed after the handler is
	    // set.
	    super(singleRowHandler);
	    this.setAbsoluteStartAndEndFromPageNumber(pageNumber, pageSize);
	}
	
	/**
	 * This constructor is used when paging is desired and the rows will be 
	 * mapped into objects of the given class.
	 * 
	 * @param pageNumber the page number for which rows should be returned. Must be at least 1
	 * @param pageSize the page size to return. Must be at least 1
	 * @param beanClass The class that needs to be instantiated for every row
	 */
	public IteratorPagingResultHandler(int pageNumber, int pageSize, Class<T> beanClass) {
	    super(beanClass);
	    this.setAbsoluteStartAndEndFromPageNumber(pageNumber, pageSize);
	}

	/**
	 * This constructor is used when paging is desired and the rows need to be
	 * mapped into objects using a RowHandler.
	 * 
	 * @param singleRowHandler the RowHandler to use for handling single rows
	 * @param absoluteStartingRow starting row. Must be at least 1
	 * @param absoluteEndingRow ending row. Must be at least 1
	 */
	public IteratorPagingResultHandler(RowHandler<T> singleRowHandler, int absoluteStartingRow, int absoluteEndingRow) {
		super(singleRowHandler);
		this.setAbsoluteStartAndEnd(absoluteStartingRow, absoluteEndingRow);
	}
	
	/**
	 * This constructor is used when paging is desired and the rows will be 
	 * mapped into objects.
	 * 
	 * @param beanClass The class that needs to be instantiated for every row
	 * @param absoluteStartingRow starting row. Must be at least 1
	 * @param absoluteEndingRow ending row. Must be at least 1
	 */
	public IteratorPagingResultHandler(Class<T> beanClass, int absoluteStartingRow, int absoluteEndingRow) {
		super(beanClass);
		this.setAbsoluteStartAndEnd(absoluteStartingRow, absoluteEndingRow);
	}
	
	/**
	 * This method is used to set the starting and ending rows for a return 
	 * from the pageNumber and pageSize.
	 * 
	 * @param pageNumber the page number for which rows should be returned
	 * @param pageSize the page size to return
	 */
	private void setAbsoluteStartAndEndFromPageNumber(int pageNumber, int pageSize){
		// Validation happens before computing, so a zero or negative page never yields a row
		// range.
		if ((pageSize<=0) || (pageNumber<=0)){
			throw new DataRuntimeException("pageNumber and pageSize must each be at least 1.  ");
		}
		
		// Pages are 1-based. For pageNumber 3 and pageSize 10, rows 21 through 30 are returned.
		absoluteStartingRow_ = pageSize*(pageNumber-1)+1;
		absoluteEndingRow_ = absoluteStartingRow_ + (pageSize - 1);
	}
	
	/**
	 * This method is used to set the starting and ending rows for a return.
	 * Validation is also performed.
	 * 
	 * @param absoluteStartingRow the first row number starting with 1
	 * @param absoluteEndingRow the last row number to be returned starting with 1
	 */
	private void setAbsoluteStartAndEnd(int absoluteStartingRow, int absoluteEndingRow){
		absoluteStartingRow_ = absoluteStartingRow;
		absoluteEndingRow_ = absoluteEndingRow;
		// The fields are assigned before validation, but a failure aborts construction, so invalid
		// bounds are never used.
		if ((absoluteStartingRow_<=0) || (absoluteEndingRow_<=0) || (absoluteEndingRow_<absoluteStartingRow_))
			throw new DataRuntimeException("absoluteStartingRow and absoluteEndingRow must each be at least 1, with absoluteStartingRow <= absoluteEndingRow.");
	}
	
    /**
     * Handle the result set
     * @param resultSet the result set to handle
     * @return the result iterator
     */
	@Override
	public ResultIterator<T> handle(ResultSet resultSet) {
		// Each call creates a new iterator with the same row range over the given result set.
		return new PagingResultIterator<T>(resultSet, singleRowHandler_,absoluteStartingRow_,absoluteEndingRow_);
	}
}
