/*
 * Wraps a JDBC ResultSet as an iterator that turns each row into a T through a RowHandler. hasNext
 * advances the cursor at most once per row and records the outcome in hasNext_, and next clears
 * nextCalled_ after hasNext succeeds, so repeated hasNext calls never skip rows. Running out of
 * rows, a failed advance, or next with nothing left closes the result set and its statement.
 */
package com.ibm.pdq.runtime.data.handlers;

import com.ibm.pdq.runtime.ResultIterator;
import com.ibm.pdq.runtime.exception.DataRuntimeException;
import com.ibm.pdq.runtime.handlers.RowHandler;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.NoSuchElementException;

public class BaseResultIterator<T> implements ResultIterator<T> {
	protected ResultSet resultSet_;
	private RowHandler<T> singleRowHandler_;
	protected boolean hasNext_;
	protected boolean nextCalled_;
	protected boolean isOpen_;

	public BaseResultIterator( ResultSet resultSet, RowHandler<T> singleRowHandler ) {
		resultSet_ = resultSet;
		singleRowHandler_ = singleRowHandler;
		isOpen_ = true;
	}

	@Override
	public boolean hasNext() {
        if( ! isOpen_ ){
            return false;
        }

		// Calling hasNext twice and then next still returns the first row, because the cursor
		// moves only while nextCalled_ is false.
		if( ! nextCalled_ ){
			try {
				doNext();
			} catch( SQLException e ) {
				hasNext_ = false;
				nextCalled_ = true;
				close();
				throw new DataRuntimeException( "Unable to call next. Message: " + e.getMessage(), e );
			}
			nextCalled_ = true;
		}

		// Closing on exhaustion frees the cursor and statement even if the caller never calls
		// close.
		if( ! hasNext_ ){
			close();
		}
        
		return hasNext_;
	}

	@Override
	public T next() {
		if( hasNext() ) {
			// Cleared before the handler runs, so the following hasNext advances even if handling
			// throws.
			nextCalled_ = false;
        
			try {
				return singleRowHandler_.handle( resultSet_, null );
			} catch( SQLException e ){
				throw new DataRuntimeException( "Unable to fetch data. Message: " + e.getMessage(), e ); 
			}
		} else {
			close();
			throw new NoSuchElementException( "NoSuchElementException" );
		}
	}

	@Override
	public void close() {
		if( isOpen_ && resultSet_ != null ) {
			Statement stmt = null;
			try {				
				// The statement is fetched first because a closed ResultSet can no longer report
				// it.
				try{
					stmt = resultSet_.getStatement();
				} catch(DataRuntimeException e) {}

				resultSet_.close();
			} catch( SQLException e ) {
					// do nothing...
			} finally {
				try {
					if( stmt != null ){
						stmt.close();
					}
				} catch( SQLException e ){
					// do nothing...
				}

				// Reset in finally so that later close calls do nothing and hasNext returns false.
				isOpen_ = false;
				resultSet_ = null;
				hasNext_ = false;
			}
		}
		
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException( "Method remove not supported" );
	}

	/**
	 * Subclasses may change how the cursor advances, but must set hasNext_.
	 */
	protected void doNext() throws SQLException {
	    hasNext_ = resultSet_.next();
	}
}
