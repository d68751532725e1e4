package com.ibm.pdq.annotation;

import com.ibm.pdq.runtime.handlers.CallHandlerWithParameters;
import com.ibm.pdq.runtime.handlers.ParameterHandler;
import com.ibm.pdq.runtime.handlers.RowHandler;

/**
 * Specifies which handler interfaces should be used by a Query or Update. Use in the {@link Call} annotation.
 * If it is omitted, the query or update will use the default handler for the corresponding type.
 *
 *
 */
public @interface Handler {

    /**
     * Specifies which {@link CallHandlerWithParameters} to use.
     */
    public Class<? extends CallHandlerWithParameters> callHandlerWithParameters() default CallHandlerWithParameters.class;

    /**
     * Specifies which {@link ParameterHandler} to use.
     */
    public Class<? extends ParameterHandler> parameterHandler() default ParameterHandler.class;

    /**
    * Specifies which {@link RowHandler} to use.
    */
    public Class<? extends RowHandler> rowHandler() default RowHandler.class;

}
