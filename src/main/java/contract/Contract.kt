// The contract types under the package name the sign-up screens import them by.
package contract.Contract

/**
 * Being a typealias, it adds no new type; its values are the ContractPresenter enum's own.
 */
typealias ContractType = consent.popup.ContractPresenter.ContractType
