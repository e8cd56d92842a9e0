/*
 * Process-wide registry of mappers keyed by an ordered pair of type families. Both families are
 * held weakly, so an entry is dropped at a later lookup or registration once either family has
 * been collected.
 */
package com.galvofen.wsf.support.types;

/**
 * A registry of type mappers.
 * 
 *  
 */
public class TypeMapperRegistry {
	private static final TypeMapperRegistry INSTANCE = new TypeMapperRegistry();
	private final WeakPairMap _registry = new WeakPairMap();
	
	public static TypeMapperRegistry getInstance(){
		return INSTANCE;
	}
	
	public void registerMapper(TypeFamily from, TypeFamily to, FamilyMapper mapper){
		_registry.put(from,to,mapper);
	}
	
	public FamilyMapper getMapper(TypeFamily from,TypeFamily to){
		return (FamilyMapper)_registry.get(from, to);
	}
}
