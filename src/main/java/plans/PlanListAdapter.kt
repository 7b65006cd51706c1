/*
 * Feeds a RecyclerView with one header row followed by six subscription plans built in code.
 * Position 0 is the header (view type 0), which shows the current payment through bindPayment and
 * a veil skeleton. Positions from 1 on are plan rows (view type 1) that read plans at position
 * minus one. Clicks go to PlanListListener: a plan's buy button reports the plan index, and the
 * header buttons ask to manage, cancel or restore the subscription. headerHolder keeps the latest
 * header holder so callers can bind the payment and hide the skeleton once their data arrives.
 */
package plans

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.PagamentoModel
import com.cyteto.avaliacaofisica.model.PlanoModel
import com.skydoves.androidveil.VeilLayout

/**
 * The fragment supplies the context for inflation, so view holders can only be created while it is
 * attached, because requireContext throws otherwise.
 */
class PlanListAdapter(
    private val fragment: Fragment,
    private var listener: PlanListListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Filled once during construction; getItemCount treats null as zero plans.
     */
    private var plans: MutableList<PlanoModel>? = null

    /**
     * Null until the header row is first created, and reassigned on each header create and bind so
     * outside code reaches the holder now on screen.
     */
    var headerHolder: HeaderViewHolder? = null
        private set

    init {
        // Runs in init so the item count is already seven (header plus six plans) on the first
        // layout pass.
        loadPlans()
    }

    private fun loadPlans() {
        val planoMensal50 = PlanoModel(
            "plano_mensal_50",
            "Plano Mensal 50",
            "Permite ter cadastrado até 50 alunos",
            "R$ 11,90"
        )
        val planoMensal100 = PlanoModel(
            "plano_mensal_100",
            "Plano Mensal 100",
            "Permite ter cadastrado até 100 alunos",
            "R$ 16,90"
        )
        val planoMensalIlimitado = PlanoModel(
            "plano_mensal_ilimitado",
            "Plano Mensal Ilimitado",
            "Permite cadastrado ilimitados de alunos",
            "R$ 32,90"
        )
        val planoAnual50 = PlanoModel(
            "plano_anual_50",
            "Plano Anual 50",
            "Permite ter cadastrado até 50 alunos",
            "R$ 129,90"
        )
        val planoAnual100 = PlanoModel(
            "plano_anual_100",
            "Plano Anual 100",
            "Permite ter cadastrado até 100 alunos",
            "R$ 182,90"
        )
        val planoAnualIlimitado = PlanoModel(
            "plano_anual_ilimitado",
            "Plano Anual Ilimitado",
            "Permite cadastrado ilimitados de alunos",
            "R$ 359,90"
        )

        // The add order fixes the row order: monthly plans at rows 1–3 and annual plans at rows
        // 4–6, so onBuyPlan index 0 is monthly 50 and index 5 is annual unlimited.
        plans = ArrayList()
        plans?.add(planoMensal50)
        plans?.add(planoMensal100)
        plans?.add(planoMensalIlimitado)
        plans?.add(planoAnual50)
        plans?.add(planoAnual100)
        plans?.add(planoAnualIlimitado)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 0) {
            // No data is bound to the header here; its payment text arrives only through
            // bindPayment.
            headerHolder = holder as HeaderViewHolder
        } else if (getItemViewType(position) == 1) {
            val vhItem = holder as PlanViewHolder
            // Position 0 is the header, so plans start at position 1
            val item: PlanoModel = plans!![position - 1]
            // Holders are recycled, so each bind overwrites the stored row that a later click will
            // report.
            vhItem.setPosition(position)
            vhItem.titleView?.text = item.plano
            vhItem.descriptionView?.text = item.descricao
            vhItem.priceView?.text = "Valor: ${item.valor}"
            vhItem.buyButton.text = "Assinar ${item.plano}"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(
            fragment.requireContext()
        )
        var holder: RecyclerView.ViewHolder? = null

        // getItemViewType only yields 0 or 1; any other type leaves holder null and the !! below
        // throws.
        when (viewType) {
            0 -> {
                val view: View = inflater.inflate(R.layout.header_list_planos, parent, false)
                holder = HeaderViewHolder(view)
                headerHolder = holder as HeaderViewHolder?
                showSkeleton()
            }
            1 -> {
                val view: View = inflater.inflate(R.layout.item_list_planos, parent, false)
                holder = PlanViewHolder(view)
            }
        }

        return holder!!
    }

    fun hideSkeleton() {
        // Does nothing if the header has not been created yet.
        headerHolder?.veilLayout?.unVeil()
    }

    fun showSkeleton() {
        headerHolder?.veilLayout?.veil()
    }

    override fun getItemCount(): Int {
        // One extra row for the header
        return (plans?.size ?: 0) + 1
    }

    override fun getItemViewType(position: Int): Int {
        // For example, position 0 gives 0 (header) and position 3 gives 1, a plan row showing
        // plans[2].
        return if (position == 0) 0 else 1
    }

    protected inner class PlanViewHolder(v: View) :
        RecyclerView.ViewHolder(v),
        View.OnClickListener {
        val titleView: TextView
        val descriptionView: TextView
        val priceView: TextView
        val buyButton: Button
        /**
         * Stays -1 until setPosition is first called from onBindViewHolder.
         */
        private var position = -1

        init {
            titleView = v.findViewById(R.id.lblPlano)
            descriptionView = v.findViewById(R.id.lblDescricao)
            priceView = v.findViewById(R.id.lblValor)
            buyButton = v.findViewById(R.id.btComprar)

            if (buyButton != null) {
                buyButton.setOnClickListener(this)
            }
        }

        override fun onClick(view: View) {
            // Turns the row position into a plan index, e.g. row 1 reports 0.
            listener.onBuyPlan(position - 1)
        }

        fun setPosition(position: Int) {
            this.position = position
        }
    }

    inner class HeaderViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val veilLayout: VeilLayout
        private val planNameView: TextView
        private val statusView: TextView
        private val descriptionView: TextView
        private val dueDateView: TextView
        private val manageButton: Button
        private val cancelButton: Button
        private val restoreButton: Button

        init {
            veilLayout = v.findViewById(R.id.mainLayout)
            planNameView = v.findViewById(R.id.lblPlano)
            statusView = v.findViewById(R.id.lblStatus)
            descriptionView = v.findViewById(R.id.lblDescricao)
            dueDateView = v.findViewById(R.id.lblVencimento)
            manageButton = v.findViewById(R.id.btGerenciarAssinatura)
            cancelButton = v.findViewById(R.id.btCancelarAssinatura)
            restoreButton = v.findViewById(R.id.btRestaurarAssinatura)

            manageButton?.setOnClickListener { view ->
                listener.onManageSubscription()
            }

            cancelButton?.setOnClickListener { view ->
                listener.onCancelSubscription()
            }

            restoreButton?.setOnClickListener { view ->
                listener.onRestoreSubscription()
            }
        }

        /**
         * Accepts null, which blanks the name and description through the safe calls. The manage
         * button is hidden for an uppercased status of CANCELADO, the free plan name, or a PayPal
         * or Apple payer. The cancel button is shown only for a PayPal payer whose status is not
         * exactly "Cancelado". Example: a PayPal payer with status "ATIVO" hides manage and shows
         * cancel. The restore button's visibility is never changed here.
         */
        fun bindPayment(pagamento: PagamentoModel?) {
            dueDateView?.text = "Vencimento: ${pagamento?.dataVencimento}"
            planNameView?.text = pagamento?.plano
            statusView?.text = "Status: ${pagamento?.status?.uppercase()}"
            descriptionView?.text = pagamento?.descricao

            if ("CANCELADO" == pagamento?.status?.uppercase()
                || "Plano Gratuíto" == pagamento?.plano
                || "PayPal" == pagamento?.pagador
                || "Apple" == pagamento?.pagador
            ) {
                manageButton.visibility = View.GONE
            } else {
                manageButton.visibility = View.VISIBLE
            }

            if ("PayPal" == pagamento?.pagador && "Cancelado" != pagamento?.status) {
                cancelButton.visibility = View.VISIBLE
            } else {
                cancelButton.visibility = View.GONE
            }
        }
    }

    /**
     * Implemented by the host; onBuyPlan receives the index into the plan list, not the adapter
     * position.
     */
    interface PlanListListener {
        fun onBuyPlan(position: Int)
        fun onManageSubscription()
        fun onRestoreSubscription()
        fun onCancelSubscription()
    }
}
