package com.ibm.pdq.runtime.generator;

import com.ibm.pdq.runtime.handlers.ParameterHandler;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * BaseParameterHandler provides a default implementation for all of the required methods in the ParameterHandler.
 * 
 * It provides a one-to-one mapping between the methods of the handler, and the methods in the {@link PreparedStatement}.
 * It also handles the null case by setting the value of the null.
 *
 */
public abstract class BaseParameterHandler implements ParameterHandler {
    
    /**
     * {@inheritDoc}
     */
    public void setString(PreparedStatement stmt, int column, int sqlType, String parameter) throws SQLException {

        // A null parameter is never handed to the driver's typed setter. It goes to setNull with
        // the caller's sqlType instead. Every setter below follows the same rule.
        if (parameter != null)
            stmt.setString(column, parameter);
        else {
            setNull(stmt, column, sqlType);
        }
        
    }
    
    /**
     * {@inheritDoc}
     */
    public void setLong(PreparedStatement stmt, int column, int sqlType, Long parameter) throws SQLException {

        // The null check must come before the call. Passing a null Long to setLong would
        // auto-unbox it and throw NullPointerException. The same applies to the Boolean, Double,
        // Integer, Float, Short and Byte setters.
        if (parameter != null)
            stmt.setLong(column, parameter);
        else {
            setNull(stmt, column, sqlType);
        }
        
    }
    
    /**
     * {@inheritDoc}
     */
    public void setBytes(PreparedStatement stmt, int column, int sqlType, byte[] parameter) throws SQLException {

        if (parameter != null)
            stmt.setBytes(column, parameter);
        else {
            setNull(stmt, column, sqlType);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setBoolean(PreparedStatement stmt, int column, int sqlType, Boolean parameter) throws SQLException {
        
        if (parameter != null)
            stmt.setBoolean(column, parameter);
        else {
            setNull(stmt, column, sqlType);
        }
        
    }

    /**
     * {@inheritDoc}
     */
    public void setBlob(PreparedStatement stmt, int column, int sqlType, Blob parameter) throws SQLException {

        if (parameter != null)
            stmt.setBlob(column, parameter);
        else {
            setNull(stmt, column, sqlType);
        }
        
    }

    /**
     * {@inheritDoc}
     */
    public void setClob(PreparedStatement stmt, int column, int sqlType, Clob parameter) throws SQLException {

        if (parameter != null)
            stmt.setClob(column, parameter);
        else {
            setNull(stmt, column, sqlType);
        }
     }

    /**
     * {@inheritDoc}
     */
    public void setDate(PreparedStatement stmt, int column, int sqlType, Date parameter) throws SQLException {
        if (parameter != null)
            stmt.setDate(column, parameter);
        else {
            setNull(stmt, column, sqlType);
        }
     }

    /**
     * {@inheritDoc}
     */
     public void setBigDecimal(PreparedStatement stmt, int column, int sqlType, BigDecimal parameter) throws SQLException {

        if (parameter != null)
            stmt.setBigDecimal(column, parameter);
        else {
            setNull(stmt, column, sqlType);
        }
        
    }

     /**
      * {@inheritDoc}
      */
    public void setDouble(PreparedStatement stmt, int column, int sqlType, Double parameter) throws SQLException {

        if (parameter != null)
            stmt.setDouble(column, parameter);
        else {
            setNull(stmt, column, sqlType);
        }
     }

    /**
     * {@inheritDoc}
     */
     public void setInteger(PreparedStatement stmt, int column, int sqlType, Integer parameter) throws SQLException {

        if (parameter != null)
            stmt.setInt(column, parameter);
        else {
            setNull(stmt, column, sqlType);
        }
        
    }

     /**
      * {@inheritDoc}
      */
    public void setFloat(PreparedStatement stmt, int column, int sqlType, Float parameter) throws SQLException {

        if (parameter != null)
            stmt.setFloat(column, parameter);
        else {
            setNull(stmt, column, sqlType);
        }
         
    }

    /**
     * {@inheritDoc}
     */
    public void setShort(PreparedStatement stmt, int column, int sqlType, Short parameter) throws SQLException {

        if (parameter != null)
            stmt.setShort(column, parameter);
        else {
            setNull(stmt, column, sqlType);
        }
     }

    /**
     * {@inheritDoc}
     */
     public void setTime(PreparedStatement stmt, int column, int sqlType, Time parameter) throws SQLException {

        if (parameter != null)
            stmt.setTime(column, parameter);
        else {
            setNull(stmt, column, sqlType);
        }
        
    }

     /**
      * {@inheritDoc}
      */
    public void setTimestamp(PreparedStatement stmt, int column, int sqlType, Timestamp parameter) throws SQLException {

        if (parameter != null)
            stmt.setTimestamp(column, parameter);
        else {
            setNull(stmt, column, sqlType);
        }
     }

    /**
     * {@inheritDoc}
     */
    public void setByte(PreparedStatement stmt, int column, int sqlType, Byte parameter) throws SQLException {

        if (parameter != null)
            stmt.setByte(column, parameter);
        else {
            setNull(stmt, column, sqlType);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setObject(PreparedStatement stmt, int column, int sqlType, Object parameter,
            int scale) throws SQLException {
           
        // sqlType and scale reach the driver only for a non-null value. For null, the scale is
        // dropped and only sqlType is passed to setNull.
        if (parameter != null)
            stmt.setObject(column, parameter, sqlType, scale);
        else {
            setNull(stmt, column, sqlType);
        }
        
     }
    
    /**
     * {@inheritDoc}
     */
    public void registerOutParameter(PreparedStatement stmt, int column, int sqlType) throws SQLException {
        
        ((CallableStatement) stmt).registerOutParameter(column, sqlType);
        
    }

    /**
     * {@inheritDoc}
     */
    public void registerOutParameter(PreparedStatement stmt, int column, int sqlType, int scale)
            throws SQLException {
        ((CallableStatement) stmt).registerOutParameter(column, sqlType, scale);
    }
    
    /**
     * 
     * This method handles a null value coming into the class.
     * If the value coming in is a null, we will call this method.
     * It sets the null with the given SQL type, and falls back to setObject(column, null)
     * if the driver rejects that.
     * 
     * @param stmt The statement to set the null on.
     * @param column the column on the prepared statement to set the null on.
     * @param sqlType the sqlType to associate with this parameter.
     * @throws SQLException if an error occurs communicating with the database engine.
     */
    private void setNull(PreparedStatement stmt, int column, int sqlType) throws SQLException {
        // If setNull rejects the sqlType, that SQLException is discarded. The caller sees only an
        // exception raised by the fallback.
        try {
            stmt.setNull(column, sqlType);
        }
        catch (SQLException sqle) {
            // The fallback gives the driver no type information. If the driver also refuses an
            // untyped null, that SQLException propagates to the caller.
            stmt.setObject(column, null);
        }
        
    }

}
