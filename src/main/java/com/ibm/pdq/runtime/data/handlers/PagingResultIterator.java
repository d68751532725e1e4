package com.ibm.pdq.runtime.data.handlers;

import com.ibm.pdq.runtime.exception.DataRuntimeException;
import com.ibm.pdq.runtime.handlers.RowHandler;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class represents a paging iterator for use by iterator results.  
 * It builds upon the standard iterator implementation and limits the 
 * returned rows to the requested range.
 *
 * @param <T> the row object type
 */
public class PagingResultIterator<T> extends BaseResultIterator<T>{
	private int absoluteStartingRow_;
	private int absoluteEndingRow_;

	// Current row number within the result set; -1 until the cursor has been positioned
	private int currentRow_ =-1;
	
	/** 
	 * This constructor positions the result set on the starting row of the requested range.
	 * 
	 * @param resultSet the result set to be processed
	 * @param singleRowHandler the row handler that maps data to attributes
	 * @param absoluteStartingRow the starting row for return, starting with 1
	 * @param absoluteEndingRow the last row for return, starting with 1
	 */	
	public PagingResultIterator(ResultSet resultSet, RowHandler<T> singleRowHandler, int absoluteStartingRow, int absoluteEndingRow) {
		super(resultSet, singleRowHandler);
	    // The iterator is marked open before positioning, because the positioning steps below may
	    // call close().
	    isOpen_=true;
	    absoluteStartingRow_ = absoluteStartingRow;
	    absoluteEndingRow_ = absoluteEndingRow;
	    
	    int resultSetType = 0;
	    
	    try {
		    resultSetType = resultSet.getType();
	    } catch (SQLException sqle) {
    		throw new DataRuntimeException("Unable to get resultSet type. Message: " + sqle.getMessage(), sqle);
	    }
	    
	    try {
	    	// Forward-only cursors cannot jump, so step through the rows up to the start row
	    	if (resultSetType==ResultSet.TYPE_FORWARD_ONLY){
		    	// After this, currentRow_ is the start row, or the number of rows read if the
		    	// result set ended first. In the latter case hasNext_ is false.
		    	this.fakeAbsoluteAndJumpToStartRow();
		    	// This covers a range passed in directly with its start after its end, since this
		    	// constructor does not validate.
		    	if (currentRow_ > absoluteEndingRow_){
		    		this.close();
		    	}
			    // The cursor already sits on a fetched row, or past the last one, so it must not
			    // be advanced again before the first row is returned.
			    nextCalled_ = true;
	    	} else {
		    	// absolute returns false when the row number lies outside the result set, for
		    	// example start row 50 in a 30-row result.
		    	if (resultSet_.absolute(absoluteStartingRow_)){
					currentRow_ = absoluteStartingRow_;

		    		if (currentRow_ > absoluteEndingRow_){
		    			this.close();
		    		}
		    		
			    	nextCalled_ = true;
				    hasNext_ = true;
			    } else {
			    	// The starting row is not within the result set
			    	nextCalled_ = false;
				    hasNext_ = false;
			    }
	    	}
	    } catch (SQLException sqle) {
		    // After a failure no row is available, and the iterator is closed before the exception
		    // is raised.
		    hasNext_ = false;
	    	nextCalled_ = true;
	    	
	    	this.close();
    		throw new DataRuntimeException("Unable to set absolute starting row. Message: " + sqle.getMessage(), sqle);
	    }
	}
	
    /**
     * Answers if there are more rows to process from the resultSet
     * @return true if more rows else false
     */
	@Override 
	public boolean hasNext() {
		// The base result is not returned directly. The row range below can override it.
		super.hasNext();
        	
    	// With rows 21 through 30, currentRow_ reaches 31 after the tenth row is consumed, and the
    	// iterator closes.
    	if (currentRow_ > absoluteEndingRow_){
    		this.close();
    		
    		return false;
    	}

		return hasNext_;
	}

    /**
     * This method is the implementation specifically for the paging iterator of doNext.  It 
     * increments the current row to know if processing should continue.
	 * 
	 * @throws SQLException in case of an underlying error
     */
	@Override
	protected void doNext() throws SQLException {
		// This is incremented before fetching, so currentRow_ always names the row just moved to.
		currentRow_ = currentRow_ + 1;
    	
    	super.doNext();
	}
	
	/**
	 * This method simulates the jump (absolute) to the start row by calling next() until 
	 * the start row is reached or the result set is exhausted.
	 * 
	 * @throws SQLException in case of an underlying error
	 */
	private void fakeAbsoluteAndJumpToStartRow() throws SQLException{
    	// Zero means no row has been read yet. The loop condition stores each next() result in
    	// hasNext_, so an exhausted result set leaves it false.
    	currentRow_ = 0;
    	
    	while(hasNext_=resultSet_.next()){
    		currentRow_++;

    		// Using >= stops on the start row itself. For start row 21, the loop stops after the
    		// 21st next().
    		if (currentRow_>=absoluteStartingRow_){
    			break;
    		}
    	}
	}
}
