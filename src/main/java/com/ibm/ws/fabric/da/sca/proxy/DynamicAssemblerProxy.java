/*
 * Keeps one process-wide registration of where to find the real DynamicAssembler and forwards
 * every DynamicAssembler call to it. registerDaLocator stores the supplied locator inside a
 * DaLocator that holds it only weakly, and also registers or clears the shared ContextOperations
 * with ContextLink. Each interface method calls getDa afresh, so the target is looked up on every
 * call rather than cached. If no locator is registered, or the registered one has been collected
 * or yields null, the call fails with a RuntimeException before reaching any assembler.
 */
package com.ibm.ws.fabric.da.sca.proxy;

import com.ibm.websphere.fabric.da.CompositePolicy;
import com.ibm.websphere.fabric.da.ContextException;
import com.ibm.websphere.fabric.da.types.PropertyMap;
import com.ibm.websphere.fabric.types.Context;
import com.ibm.ws.fabric.da.api.BuildPolicyJob;
import com.ibm.ws.fabric.da.api.ContextLink;
import com.ibm.ws.fabric.da.api.ContextOperations;
import com.ibm.ws.fabric.da.api.CreateContextJob;
import com.ibm.ws.fabric.da.api.DynamicAssembler;
import com.ibm.ws.fabric.da.api.ExitJob;
import com.ibm.ws.fabric.da.api.FindCandidatesJob;
import com.ibm.ws.fabric.da.api.RegisterSelectionJob;
import com.ibm.ws.fabric.da.api.SelectionProgress;
import com.ibm.ws.fabric.da.sca.context.ContextOperationsImpl;
import com.ibm.ws.fabric.da.sca.g11n.DaScaMessages;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class DynamicAssemblerProxy implements DynamicAssembler {

  /**
   * A single shared instance; it is handed to ContextLink each time a non-null locator is
   * registered, and cleared again on unregister.
   */
  private static final ContextOperations CONTEXT_OPS = new ContextOperationsImpl();

  /**
   * Holds the current wrapper, or null when nothing is registered; the atomic reference makes a
   * registration from one thread visible to getDa on any other thread.
   */
  private static final AtomicReference< DaLocator > LOCATOR = new AtomicReference< DaLocator >();

  /**
   * A later call replaces any earlier registration, and null unregisters both the locator and the
   * ContextLink operations. The caller must keep its own strong reference to the locator, because
   * only a weak one is kept here.
   */
  public static void registerDaLocator( final Locator< DynamicAssembler > newDynamicAssembler ) {
    if( newDynamicAssembler != null ) {
      LOCATOR.set( new DaLocator( newDynamicAssembler ) );
      ContextLink.register( CONTEXT_OPS );
    } else {
      LOCATOR.set( null );
      ContextLink.register( null );
    }
  }

  /**
   * Fails in two distinct ways: DA_NOT_REGISTERED when no locator was ever registered or it was
   * cleared, and DA_REFERENCE_LOST when the locator exists but yields no assembler.
   */
  public static DynamicAssembler getDa() {
    final DaLocator locator = LOCATOR.get();
    if( locator == null ) throw new RuntimeException( DaScaMessages.getString( "DA_NOT_REGISTERED" ) );

    final DynamicAssembler da = locator.locate();
    if( da == null ) throw new RuntimeException( DaScaMessages.getString( "DA_REFERENCE_LOST" ) );
    return da;
  }

  /**
   * {@inheritDoc}
   */
  public SelectionProgress uponEntry( final CreateContextJob job ) throws ContextException {
    // Like every method below, resolves the assembler on this call, so a re-registration takes
    // effect on the next invocation; lookup failures surface as RuntimeException, not
    // ContextException.
    return getDa().uponEntry( job );
  }

  /**
   * {@inheritDoc}
   */
  public SelectionProgress buildPolicy( final BuildPolicyJob job ) throws ContextException {
    return getDa().buildPolicy( job );
  }

  /**
   * {@inheritDoc}
   */
  public SelectionProgress findCandidates( final FindCandidatesJob job ) throws ContextException {
    return getDa().findCandidates( job );
  }

  /**
   * {@inheritDoc}
   */
  public SelectionProgress registerSelection( final RegisterSelectionJob job ) {
    return getDa().registerSelection( job );
  }

  /** {@inheritDoc} */
  public void uponExit( final ExitJob job ) throws ContextException {
    getDa().uponExit( job );
  }

  /** {@inheritDoc} */
  public Serializable createContext( final Serializable parentContextId ) throws ContextException {
    return getDa().createContext( parentContextId );
  }

  /** {@inheritDoc} */
  public void completeContext( final Serializable contextId ) throws ContextException {
    getDa().completeContext( contextId );
  }

  /** {@inheritDoc} */
  public PropertyMap getContextProperties( final Serializable contextId ) throws ContextException {
    return getDa().getContextProperties( contextId );
  }

  /** {@inheritDoc} */
  public void setContextProperties( Serializable contextId, PropertyMap contextProperties )
      throws ContextException {
    getDa().setContextProperties( contextId, contextProperties );
  }

  /** {@inheritDoc} */
  public Context getContext( final Serializable key, final Serializable... groupings )
      throws ContextException {
    return getDa().getContext( key, groupings );
  }

  /** {@inheritDoc} */
  public void setContextAttachments( final Serializable contextId,
      final Map< Serializable, Serializable > attachments ) throws ContextException {
    getDa().setContextAttachments( contextId, attachments );
  }

  /** {@inheritDoc} */
  public void setContextDuration( final Serializable contextId, final long seconds )
      throws ContextException {
    getDa().setContextDuration( contextId, seconds );
  }

  /** {@inheritDoc} */
  public CompositePolicy getAssociatedPolicy( final Serializable contextId, final String type )
      throws ContextException {
    return getDa().getAssociatedPolicy( contextId, type );
  }

  /**
   * Adapter that stores the registered locator weakly, so this static registry does not by itself
   * keep the locator or its owner reachable.
   */
  private static class DaLocator implements Locator< DynamicAssembler > {

    private final WeakReference< Locator< DynamicAssembler >> _provided;

    DaLocator( final Locator< DynamicAssembler > provided ) {
      _provided = new WeakReference< Locator< DynamicAssembler >>( provided );
    }

    public DynamicAssembler locate() {
      final Locator< DynamicAssembler > provided = _provided.get();
      // Returns null both when the locator has been garbage collected and when it reports no
      // implementation; getDa treats the two cases alike.
      return provided != null ? provided.locate() : null;
    }
  }
}
